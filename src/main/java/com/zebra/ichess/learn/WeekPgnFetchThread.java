/*
 * Runs off the UI thread to scrape the weekly issue table from a web page into WeekPgnItem
 * objects. It then sends the list as the obj of a what-0 message to activity.updateHandler, which
 * installs it on the UI thread. If the page comes back empty or has no results-table element, it
 * broadcasts a toast and closes the loading dialog instead.
 */
package com.zebra.ichess.learn;

import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

import org.jsoup.nodes.Element;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class WeekPgnFetchThread extends Thread {

  final WeekPgnActivity activity;

  WeekPgnFetchThread(WeekPgnActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    String html = ChessAppUtils.fetchUrlContent("http://theweekinchess.com/twic");
    Element tableElem = TextUtils.isEmpty(html) ? null
        : org.jsoup.Jsoup.parse(html).getElementsByAttributeValue("class", "results-table").first();
    if (tableElem != null) {
      Element contentElem = tableElem.child(0);
      List<WeekPgnItem> weekPgnList = new ArrayList<WeekPgnItem>();
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
      // Rows of the table element's first child are read one by one. A row whose first cell is not
      // an integer, whose date does not parse, or that has fewer than two td cells is skipped by
      // the catch, and the loop goes on.
      for (Element elem : (Iterable<Element>) contentElem.children()) {
        org.jsoup.select.Elements ss = elem.getElementsByTag("td");
        if (!ss.isEmpty()) {
          try {
            int twic = Integer.parseInt(((Element) ss.get(0)).text());
            // Only issues above 1125 are kept, and they are renumbered from that point: issue 1130
            // gets the title 第5期. The same title names the local .pgn file that marks the issue as
            // downloaded.
            if (twic > 1125) {
              WeekPgnItem pgn = new WeekPgnItem();
              pgn.setTitle(String.format("第%d期", (twic - 1125)));
              // Reformats the second cell's dd/MM/yyyy text as yyyy-MM-dd.
              pgn.setDate(DateFormat.format("yyyy-MM-dd", sdf.parse(((Element) ss.get(1)).text())).toString());
              pgn.setPgnUrl(elem.getElementsMatchingOwnText("PGN").attr("href"));
              pgn.setDownloaded(new File(FileUtil.weekDir + pgn.getTitle() + ".pgn").exists());
              weekPgnList.add(pgn);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      Message message = activity.updateHandler.obtainMessage(0, weekPgnList);
      activity.updateHandler.sendMessage(message);
    } else {
      BroadcastHelper.sendToast("无网络连接");
      if (activity.loadingDialog.isShowing()) {
        activity.loadingDialog.dismiss();
      }
    }
  }

}
