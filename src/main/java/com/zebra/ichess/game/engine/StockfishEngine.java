/*
 * Wraps a native engine process started from a binary that installEngine copies out of the app
 * assets. Commands go to the process's input as newline-ended text. An OutputReader thread parses
 * the output, and EngineHandler hands the results to the listener. fen and infoLines are shared
 * with that reader: each start method sets fen and clears infoLines before sending go.
 */
package com.zebra.ichess.game.engine;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockfishEngine {
	private static final String binaryName = selectBinaryName();
	/**
	 * Lies in the app's data directory, beside the files directory.
	 */
	private static final String enginePath = MyApplication.getInstance().getFilesDir().getParent() + File.separator + binaryName;
	
	private static StockfishEngine instance;

	Process process;
	EngineCallback listener;
	private Thread readerThread;
	/**
	 * Built with no looper argument, so it uses the looper of the thread that first creates the
	 * singleton, and listener calls run on that thread.
	 */
	Handler handler = new EngineHandler(this);

	String fen;

	List infoLines = new ArrayList();

	private StockfishEngine() {
		super();
		startProcess();
	}

	public static StockfishEngine getInstance() {
		if (instance == null) {
			instance = new StockfishEngine();
		}

		return instance;
	}
	
	/**
	 * Copies the binary from assets when it is missing or the stored StockfishVersion pref is not
	 * 8. The pref is written only after a full copy, so a failed copy is retried next time; chmod
	 * then makes the file executable.
	 */
	public static void installEngine() {
		File engine = new File(enginePath);
		
		if (!engine.exists()
			|| MyApplication.getInstance().getIntPref("StockfishVersion", 0) != 8) {
			File parent = engine.getParentFile();
			parent.mkdirs();

			Log.e("data","importEngine:" + binaryName);
			InputStream res = null;
			FileOutputStream bin = null;
			try {
				res = MyApplication.getInstance().getAssets().open(binaryName);
				bin = new FileOutputStream(enginePath);
				int byteCount;
				
				final byte[] buffer = new byte[8194];
				
				while ((byteCount = res.read(buffer)) > 0) {
					bin.write(buffer, 0, byteCount);
				}
				
				bin.close();
				res.close();
				MyApplication.getInstance().putInt("StockfishVersion", 8);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtil.closeQuietly(bin);
				FileUtil.closeQuietly(res);
			}

			try {
				final String cmds = "chmod 0774 " + enginePath;
				Runtime.getRuntime().exec(cmds);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startProcess() {
		try {
			ProcessBuilder pb = new ProcessBuilder(new String[] {enginePath});
			process = pb.start();
			readerThread = new Thread(new OutputReader(this));
			readerThread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds stockfish-<abi>, adding -nopie below Lollipop except on 64-bit ABIs; unknown ABIs
	 * fall back to armeabi. Example: armeabi-v7a on API 19 gives stockfish-armeabi-v7a-nopie.
	 */
	private static String selectBinaryName() {
		String arch = Build.CPU_ABI;
		boolean nopie = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
		
		if (arch.equals("x86")) {
			// no changes
		} else if (arch.equals("x86_64")) {
			nopie = false;
		} else if (arch.equals("armeabi-v7a")) {
			// no changes
		} else if (arch.equals("arm64-v8a")) {
			nopie = false;
		} else if (arch.equals("mips")) {
			// no changes
		} else if (arch.equals("mips64")) {
			nopie = false;
		} else { // the default for unknown CPU_ABI
			arch = "armeabi"; 
		}

		return "stockfish-" + arch + (nopie ? "-nopie" : "");
	}

	public void setListener(EngineCallback listener) {
		this.listener = listener;
	}

	/**
	 * Each entry becomes one command, e.g. setoption name Skill Level value 20.
	 */
	public void setOptions(EngineOptions options) {
		for (Map.Entry option : (Iterable<Map.Entry>) options) {
			sendCommand(String.format("setoption name %s value %s", option.getKey(), option.getValue()));
		}
	}

	public void startInfinite(String fen) {
		sendCommand("position fen " + fen);
		// Set before go so that the reader tags the new search's output with this position.
		this.fen = fen;
		infoLines.clear();
		sendCommand("go infinite");
	}

	public void startMoveTime(String fen, int time) {
		sendCommand("position fen " + fen);
		this.fen = fen;
		infoLines.clear();
		sendCommand("go movetime " + time);
	}

	public void startDepth(String fen, int depth) {
		sendCommand("position fen " + fen);
		this.fen = fen;
		infoLines.clear();
		sendCommand("go depth " + depth);
	}
	
	public void reset() {
		sendCommand("stop");
		sendCommand("ucinewgame");
	}

	public void sendCommand(String command) {
		command += "\n";
		// When the process could not be started, commands are only logged and dropped.
		if (process == null) {
			Log.e("stockfish", "engine process not running, dropped: " + command);
			return;
		}
		try {
			process.getOutputStream().write(command.getBytes());
			process.getOutputStream().flush();
			Log.w("stockfish", command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void detach() {
		// Clearing the listener first makes EngineHandler ignore any output left from the stopped
		// search.
		listener = null;
		sendCommand("stop");
	}
}
