/*
 * Runs local engine analysis for GameListManager whenever its message 0 is delivered, reading and
 * writing the manager's package-private fields. With nothing pending it ends the run, and with a
 * game already in progress it does nothing. Otherwise it takes the head of pendingIds as current,
 * replays its two-byte moves into positions and moves, and starts EngineCenter with the manager as
 * listener. If every position is already cached it finishes at once through onInfo; otherwise it
 * queues the uncached positions, whose engine updates later reach onInfo.
 */
package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.util.codec.ByteReader;

class GameListManagerHandler extends Handler {
    final GameListManager manager;

    GameListManagerHandler(GameListManager manager1) {
        super();
        manager = manager1;
    }

    @Override
    public void handleMessage(Message msg) {
        if (manager.pendingIds.isEmpty()) {
            manager.analyzing = false;
        } else if (manager.current == null) {
            manager.current = manager.findById(manager.pendingIds.get(0));
            // Example: 80 bytes of move data give 40 moves and 41 positions, positions[0] being
            // the game's starting record.
            int count = manager.current.getMoveData().length / 2;
            manager.positions = new Position[count + 1];
            manager.moves = new Move[count];
            Position position1 = manager.current.toGameRecord();
            MoveContext context1 = new MoveContext();
            // makeMove keeps changing position1, so each slot gets its own new Position built from
            // it.
            manager.positions[0] = new Position(position1);
            ByteReader readerB = ByteReader.wrap(manager.current.getMoveData());
            for (int i1 = 0; i1 < count; ++i1) {
                Move move1 = Move.decode(readerB.readShort());
                position1.makeMove(move1, context1);
                manager.positions[i1 + 1] = new Position(position1);
                manager.moves[i1] = move1;
            }
            manager.infos.clear();
            manager.engineCenter.start(false, 1, manager);
            manager.engineCenter.fillCached(manager.infos, manager.positions);
            if (manager.infos.size() == manager.positions.length) {
                // every position already has a cached result
                manager.onInfo((UciInfo) null);
            } else {
                for (Position position : manager.positions)
                    manager.engineCenter.enqueueIfUncached(position);
            }
        }
    }
}
