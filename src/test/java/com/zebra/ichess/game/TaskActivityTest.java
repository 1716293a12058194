package com.zebra.ichess.game;

import static org.junit.Assert.assertEquals;
import static com.zebra.ichess.game.GamePackets.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.MainService;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.Packet;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily tasks (TaskActivity) from the server's list, and the honor list (HonorActivity). */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
	MainService service;

	@Before
	public void setUp() {
		service = login();
	}

	@Test
	public void tasksAndHonors() {
		// the day's tasks from the server (0x24 80): task 7 at 1 of 3, one switch left
		service.onPacket(new Packet(0x24, ByteWriter.create().writeVarInt(80).writeVarInt(1).writeVarInt(2).writeVarInt(7)
				.writeVarInt(1).writeVarInt(3).writeVarInt(1).toByteArray()));
		// the task catalogue (prefs task<id>-describe/-link) is written nowhere in the tree: given here
		MyApplication.getInstance().putString("task7-describe", "完成3局对局");
		MyApplication.getInstance().putString("task7-link", "DailogGameMatchActivity");
		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
		idle();
		ListView list = (ListView) tasks.findViewById(R.id.listView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1/3", ((TextView) row.findViewById(R.id.value)).getText().toString());
		assertEquals("完成3局对局", ((TextView) row.findViewById(R.id.describe)).getText().toString());
		sent();
		// a long press switches the task (cmd 36 0x53 with its order); a tap opens the quick match
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals(2, find(sent(), 36, 0x53).readVarInt());
		clickRow(list, 0);
		assertEquals(DailogGameMatchActivity.class.getName(), nextActivity().getComponent().getClassName());

		HonorActivity honors = Robolectric.buildActivity(HonorActivity.class).setup().get();
		assertEquals(8, ((ListView) honors.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
