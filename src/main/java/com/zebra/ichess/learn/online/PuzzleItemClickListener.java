package com.zebra.ichess.learn.online;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of an online puzzle's solution tree. The root stands for the start position (no move);
 * each child is a move from its parent's position, the app's and the user's moves alternating.
 * status: 0 the line goes on, 1 solved, -1 a worse move (taken back), -2 the line ended (failed).
 *
 * <p>Wire form (server payload, {@link #parse}): the root is a varint child count followed by the
 * children; every other node is its 2-byte move code (Move.encode), a varint status, a varint
 * child count and then its children, depth first.</p>
 */
public class PuzzleItemClickListener {
	Move move;
	int status;
	List<PuzzleItemClickListener> children;

	/** A node off the tree: a move the solution does not hold ends the line. */
	static PuzzleItemClickListener createRoot() {
		PuzzleItemClickListener node = new PuzzleItemClickListener();
		node.status = -2;
		return node;
	}

	static PuzzleItemClickListener parse(byte[] data) {
		ByteReader reader = ByteReader.wrap(data);
		PuzzleItemClickListener root = new PuzzleItemClickListener();
		readChildren(root, reader);
		return root;
	}

	private static void readChildren(PuzzleItemClickListener node, ByteReader reader) {
		int count = reader.readVarInt();
		if (count <= 0)
			return;
		node.children = new ArrayList<PuzzleItemClickListener>(count);
		for (int i = 0; i < count; i++) {
			PuzzleItemClickListener child = new PuzzleItemClickListener();
			child.move = Move.decode(reader.readShort());
			child.status = reader.readVarInt();
			readChildren(child, reader);
			node.children.add(child);
		}
	}

	/** The app's reply from this node: its first child's move, null at a leaf. */
	Move getMove() {
		if (children == null || children.isEmpty())
			return null;
		return children.get(0).move;
	}

	/**
	 * The move the user is expected to play here: a child that solves or goes on, preferring one
	 * that solves; null if there is none.
	 */
	Move getHintMove() {
		if (children == null)
			return null;
		Move next = null;
		for (PuzzleItemClickListener child : children) {
			if (child.status == 1)
				return child.move;
			if (child.status == 0 && next == null)
				next = child.move;
		}
		return next;
	}

	/**
	 * The main line from this node as 2-byte move codes (app replies and expected user moves in
	 * turn), the form a shared puzzle carries; its first two bytes are the first move.
	 */
	byte[] toBytes() {
		ByteWriter writer = ByteWriter.create();
		PuzzleItemClickListener node = this;
		boolean appToMove = true;
		while (node.children != null && !node.children.isEmpty()) {
			Move next = appToMove ? node.getMove() : node.getHintMove();
			if (next == null)
				break;
			writer.writeShort(Move.encode(next));
			node = node.childOf(next);
			appToMove = !appToMove;
		}
		return writer.toByteArray();
	}

	private PuzzleItemClickListener childOf(Move m) {
		for (PuzzleItemClickListener child : children) {
			if (child.move.equals(m))
				return child;
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (move != null)
			sb.append(move).append('/').append(status);
		if (children != null) {
			sb.append('(');
			for (int i = 0; i < children.size(); i++) {
				if (i > 0)
					sb.append(' ');
				sb.append(children.get(i));
			}
			sb.append(')');
		}
		return sb.toString();
	}
}
