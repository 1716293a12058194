/*
 * Edits the annotation of one recorded move: a NAG symbol picked from a spinner and a free-text
 * comment. start copies the move text, the NAG and the comment from a MoveRecord into the intent.
 * initListeners shows them and turns the NAG into its symbol with NagUtils to preselect the
 * matching spinner row. OK turns the chosen row back into a NAG value and returns it with the
 * comment under RESULT_OK. The move text is only displayed and is not sent back; cancel and back
 * return RESULT_CANCELED.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.core.MoveRecord;
import com.zebra.ichess.game.core.NagUtils;

public class DailogChessMoveActivity extends BaseActivity {
    private TextView titleView;
    private TextView moveView;
    private Spinner nagSpinner;
    private TextView commentView;

    /**
     * Index-aligned with annotationDescriptions: both hold 15 entries, spinner row i shows
     * description i, and symbol i is what gets converted on OK. Adding or reordering an entry in
     * one array must be mirrored in the other. Index 0 is the empty symbol, used for no
     * annotation.
     */
    private static final String[] annotationSymbols = {
            "", "!", "?", "!!", "??", "!?", "?!", "=", "∞", "+/=", "=/+", "+/-", "-/+", "+-", "-+",
    };
    private static final String[] annotationDescriptions = {
            "（无）",
            "!（好棋）", "?（坏棋）", "!!（妙手）", "??（败招）", "!?（值得注意）",
            "?!（存在疑问）","=（均势）", "∞（形势不明）", "+/=（白略优）",
            "=/+（黑略优）", "+/-（白优）", "-/+（黑优）",
            "+-（白大优）", "-+（黑大优）",
    };

    public static void start(Activity context, MoveRecord move) {
        Intent intent = new Intent(context, DailogChessMoveActivity.class);
        intent.putExtra("move", move.move);
        intent.putExtra("nag", move.nag);
        intent.putExtra("comment", move.comment);
        context.startActivityForResult(intent, 2131296273);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dailog_chess_move);

        titleView = (TextView) findViewById(R.id.dailog_title);
        moveView = (TextView) findViewById(R.id.text_move);
        nagSpinner = (Spinner) findViewById(R.id.spinner_nag);
        commentView = (TextView) findViewById(R.id.text_comment);
    }

    @Override
    protected void initListeners() {
        int width = app.getDisplayMetrics().widthPixels * 9 / 10;
        titleView.setWidth(width);
        titleView.setText("编辑注释");
        moveView.setText(getIntent().getStringExtra("move"));
        commentView.setText(getIntent().getStringExtra("comment"));

        // A missing extra counts as NAG 0.
        int nag = getIntent().getIntExtra("nag", 0);
        ArrayAdapter<String> nagAdapter = new ArrayAdapter<String>(this, R.layout.activity_dailog_spinner, annotationDescriptions);
        nagSpinner.setAdapter(nagAdapter);
        // The symbol text is trimmed before matching, and the 15 symbols are distinct, so at most
        // one row matches. Text not in the table matches nothing, and the spinner keeps its
        // default first row. For example, a NAG whose text is "!?" matches index 5 and selects the
        // sixth row.
        String nagText = NagUtils.nagToString(nag).trim();
        for (int i = 0; i < annotationSymbols.length; i++) {
            if (nagText.equals(annotationSymbols[i])) {
                nagSpinner.setSelection(i);
            }
        }
    }

    @Override
    protected void loadData() {
        findViewById(R.id.dailog_ok).setOnClickListener(this);
        findViewById(R.id.dailog_cancel).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailog_ok:
                Intent intent = new Intent();
                // The reverse of the preselect step: the selected row's symbol, such as "!?" at
                // row 5, is converted by NagUtils.getNagValue. The comment is returned untrimmed.
                int nag = NagUtils.getNagValue(annotationSymbols[nagSpinner.getSelectedItemPosition()]);
                intent.putExtra("nag", nag);
                intent.putExtra("comment", commentView.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.dailog_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
