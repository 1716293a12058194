/*
 * Edits the signed-in user's own profile. Each row opens a picker, dialog or editor, and the
 * chosen value comes back to onActivityResult, which updates the self Friend and calls
 * refreshSelf. onDataChanged is registered for the user's own id and repaints every row from
 * getSelfInfo. Renaming runs in several steps: the name row opens an edit dialog, onActivityResult
 * checks gold and format, and broadcasts handled in handleIntent deliver the lookup result, an
 * order id stored in friendId, and the final change result. nickname holds the pending name
 * between these steps.
 */
package com.zebra.ichess.social.friend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.CardActivity;
import com.zebra.ichess.social.club.ClipImageActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.DailogEditActivity;
import com.zebra.ichess.util.dailog.DailogSingleChoiceActivity;

import java.util.regex.Pattern;

public class FriendEditorActivity extends BaseActivity implements DataChangeListener
{
    private static final FriendManager friendManager = FriendManager.getInstance();

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, FriendEditorActivity.class));
    }

    /**
     * Order id from the orderAction broadcast. It stays 0 until one arrives and is sent with the
     * new nickname when the rename is confirmed.
     */
    private long   friendId;

    /**
     * Pending new nickname. It is set from the edit dialog and again from the lookup broadcast,
     * and is written to the profile only after a non-negative change result.
     */
    private String nickname;
    /*
     * 布局文件初始化变量列表开始
     */
    private View   backButton;
    private View   avatarRow;
    private View   nicknameRow;
    private View   genderRow;
    private View   ageRow;
    private View   areaRow;
    private View   signatureRow;
    private View   cardRow;
    private TextView titleText;
    private TextView genderText;
    private TextView ageText;
    private TextView nameText;
    private TextView regionText;
    private TextView signatureText;
    private TextView authText;
    private ImageView avatarView;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_user_modify);
        avatarView = (ImageView) findViewById(R.id.avatar);
        genderText = (TextView) findViewById(R.id.gender);
        ageText = (TextView) findViewById(R.id.age);
        nameText = (TextView) findViewById(R.id.name);
        regionText = (TextView) findViewById(R.id.region);
        signatureText = (TextView) findViewById(R.id.signature);
        titleText = (TextView) findViewById(R.id.title_text);
        authText = (TextView) findViewById(R.id.auth_text);

        backButton = findViewById(R.id.back_button);
        avatarRow = findViewById(R.id.avatar_row);
        nicknameRow = findViewById(R.id.name_row);
        genderRow = findViewById(R.id.gender_row);
        ageRow = findViewById(R.id.age_row);
        areaRow = findViewById(R.id.area_row);
        signatureRow = findViewById(R.id.signature_row);
        cardRow = findViewById(R.id.card_row);
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        if (intent.getAction().equals(BroadcastHelper.orderAction))
        {
            friendId = intent.getLongExtra("id", 0);
        }
        else if (intent.getAction().equals(BroadcastHelper.changeNameAction))
        {
            // A non-negative result applies the pending nickname, saves it and sends a message
            // carrying the user id to the manager's handler. Results -1, -2 and -3 show system
            // error, not enough gold and expired order; any other code shows nothing.
            int result = intent.getIntExtra("result", -1);
            if (result >= 0)
            {
                Friend me = friendManager.getSelfInfo();
                me.setNickname(nickname);
                friendManager.saveFriendInfo(me);
                friendManager.handler.sendEmptyMessage(me.getUserId());
                ChessAppUtils.showLongToastText("修改成功");
            }
            else if (result == -1)
            {
                ChessAppUtils.showLongToastText("系统错误");
            }
            else if (result == -2)
            {
                ChessAppUtils.showLongToastText("金币不足");
            }
            else if (result == -3)
            {
                ChessAppUtils.showLongToastText("订单过期");
            }
        }
        else if (intent.getAction().equals(BroadcastHelper.nameAction))
        {
            // A positive num, including the default 1, means the name is taken. Zero stores the
            // name and asks the user to confirm paying 50 gold, and a yes comes back as
            // dialog_confirm_change_name.
            int num = intent.getIntExtra("num", 1);
            if (num > 0)
            {
                ChessAppUtils.showLongToastText("改昵称已被其他用户注册\n" + "请重新注册一个昵称");
            }
            else
            {
                nickname = intent.getStringExtra("name");
                DailogAskActivity.start(this, R.id.dialog_confirm_change_name, "提醒", "修改昵称需要支付50金币，您确定需要修改吗？");
            }
        }
    }

    @Override
    protected void initListeners()
    {
        titleText.setText("设置个人信息");
    }

    @Override
    protected void loadData()
    {
        cardRow.setOnClickListener(this);
        avatarRow.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        ageRow.setOnClickListener(this);
        areaRow.setOnClickListener(this);
        signatureRow.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Listens on the user's own id. orderAction and changeNameAction are registered here,
        // while nameAction is registered only when a rename starts.
        friendManager.addListener(friendManager.getSelfInfo().getUserId(), this);
        registerAction(BroadcastHelper.orderAction);
        registerAction(BroadcastHelper.changeNameAction);
    }

    @Override
    public void onDataChanged()
    {
        Friend me = friendManager.getSelfInfo();
        ChessAppUtils.displayPrimaryImage(me.getPortrait(), avatarView);
        nameText.setText(me.getNickname());
        genderText.setText(me.getSex() == 1 ? "男" : "女");
        // Age 0 means the age is private, matching entry 0 of the age picker.
        ageText.setText(me.getAge() == 0 ? "年龄保密" : (me.getAge() + " 岁"));
        regionText.setText(BookDbHelper.getInstance().getCityName(me.getCityCode()));
        signatureText.setText(me.getSignature());
        // Bit 0 of getLevel() marks certification, and getCertType() then indexes cert_types.
        authText.setText((me.getLevel() & 1) == 0 ? "未认证" : getResources().getStringArray(R.array.cert_types)[me.getCertType()]);
    }

    @Override
    protected void onActivityResult(final int requestCode, int result, Intent data)
    {
        // 0 is RESULT_CANCELED, so canceled dialogs are ignored. In the contactEdit case, the city
        // code is read from this result code.
        if (result != 0)
        {
            Friend me = friendManager.getSelfInfo();
            switch (requestCode)
            {
                case R.id.delete:
                    // The gender picker is started with request id delete. Its index follows its
                    // array, 0 for female and 1 for male. refreshSelf runs only when the value
                    // actually changes.
                    int val = data.getIntExtra("select", 0);
                    if (me.getSex() != val)
                    {
                        me.setSex(val);
                        friendManager.refreshSelf();
                    }
                    break;
                case R.id.dialog_age_select:
                    // The age picker's index is the age itself, with 0 meaning private.
                    val = data.getIntExtra("select", 0);
                    if (val != me.getAge())
                    {
                        me.setAge(val);
                        friendManager.refreshSelf();
                    }
                    break;
                case R.id.dialog_confirm_change_name:
                    CommandSender.sendIdWithText(friendId, nickname);
                    break;
                case R.id.dialog_remark:
                    // Rename dialog result. It is rejected when gold is below 50 or when the name
                    // fails the pattern. The pattern accepts 2 to 16 Latin letters or 2 to 8 CJK
                    // ideographs but not a mix, so "Ab" passes and "A张" fails.
                    nickname = data.getStringExtra("edit");
                    if (GoldManager.getInstance().getGold() < 50)
                    {
                        ChessAppUtils.showLongToastText("不足50金币");
                        break;
                    }

                    Pattern pattern = Pattern.compile("[a-zA-Z]{2,16}|[\\u4e00-\\u9fa5]{2,8}");
                    if (!pattern.matcher(nickname).matches())
                    {
                        ChessAppUtils.showLongToastText("昵称必须由中文或英文组成\n中文8个字以内，英文16个字以内");
                        break;
                    }

                    // With no order id yet, item 70 is requested again. With one, the name is
                    // looked up, and the answer arrives as nameAction in handleIntent.
                    if (friendId == 0)
                        CommandSender.requestItem(70);
                    else
                        CommandSender.requestLookup(nickname);
                    break;
                case R.id.contactEdit:
                    me.setCityCode(result);
                    friendManager.refreshSelf();
                    break;
                case R.id.camera_result:
                    // The picked image is passed to the clipping screen.
                    ClipImageActivity.start(this, 0, data.getData());
                    break;
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Finishes with the slide-out animation, mirroring the slide-in used when this screen is
        // opened.
        finish();
        overridePendingTransition(R.anim.wait, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view)
    {
        Friend me = friendManager.getSelfInfo();

        switch (view.getId())
        {
            case R.id.avatar_row:
                try
                {
                    // Tries a GET_CONTENT image chooser first and falls back to PICK on the media
                    // store if that fails. A toast appears if neither can start. Both intents
                    // report back as camera_result.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
                    intent.setType("image/*");
                    startActivityForResult(intent, R.id.camera_result);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                    try
                    {
                        Intent intent = new Intent("android.intent.action.PICK", null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, R.id.camera_result);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        ChessAppUtils.showLongToastText("未找到可用的图片选择程序");
                    }
                }
                break;
            case R.id.name_row:
                String name = friendManager.getSelfInfo().getNickname();
                Pattern pattern = Pattern.compile("[a-zA-Z]{2,16}|[\\u4e00-\\u9fa5]{2,8}");
                // A current name that fails the allowed pattern is edited through EditorActivity
                // in mode 0. A valid name starts the paid rename: it listens for nameAction,
                // requests item 70 and opens the edit dialog.
                if (!pattern.matcher(name).matches())
                {
                    EditorActivity.start(this, 0);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_fade_out);
                }
                else
                {
                    registerAction(BroadcastHelper.nameAction);
                    CommandSender.requestItem(70);
                    DailogEditActivity.start(this, R.id.dialog_remark, "修改昵称", "修改昵称需要支付50金币");
                }
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.gender_row:
                DailogSingleChoiceActivity.start(this, R.id.delete, "性别", new String[]
                { "女", "男" }, me.getSex());
                break;
            case R.id.age_row:
                // 100 entries: index 0 is the private option and index i reads as i years, so the
                // selected index is stored as the age.
                String[] age = new String[100];
                age[0] = "年龄保密";
                for (int i = 1; i < 100; i++)
                    age[i] = i + " 岁";
                DailogSingleChoiceActivity.start(this, R.id.dialog_age_select, "年龄", age, me.getAge());
                break;
            case R.id.area_row:
                AreaEditorActivity.start(this);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_fade_out);
                break;
            case R.id.signature_row:
                EditorActivity.start(this, 1);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_fade_out);
                break;
            case R.id.card_row:
                CardActivity.start(this);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops updates for the user's own profile before the activity is torn down.
        friendManager.removeListener(this);
        super.onDestroy();
    }
}
