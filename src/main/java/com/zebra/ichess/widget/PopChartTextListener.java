/*
 * Clicking the attached view opens a dialog that repeats the chart's current title text in a
 * larger, centred, padded label; the chart is used only to read that title and to supply the
 * dialog's context.
 */
package com.zebra.ichess.widget;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.app.MyApplication;

class PopChartTextListener implements View.OnClickListener {
    final PopChartView chart;

    PopChartTextListener(PopChartView view) {
        this.chart = view;
    }

    @Override
    public void onClick(View v) {
        TextView target = new TextView(this.chart.getContext());
        target.setText(this.chart.title.getText().toString());
        target.setTextSize(17.0f);
        // Gravity 17 is Gravity.CENTER, so the text is centred inside the label.
        target.setGravity(17);
        // 12dp padding on every side
        int padding = (int) (12.0f * MyApplication.getInstance().getDisplayMetrics().density);
        target.setPadding(padding, padding, padding, padding);
        // -1 is MATCH_PARENT for both dimensions, so the label fills the dialog's content area.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.gravity = 17;
        target.setLayoutParams(params);
        new AlertDialog.Builder(this.chart.getContext()).setView(target).show();
    }
}
