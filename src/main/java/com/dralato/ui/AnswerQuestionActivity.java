/*
 * Lets the signed-in user set or edit a private question and answer, or lets a visitor answer
 * another user's question. initUi reads the IS_MINE_OR_CUSTOM extra to choose the mode and the
 * user whose question to load, and getUserQuestion then fetches that question on a background task
 * into mQuestion. On commit, verifyInput copies both fields into strQuestion and strAnswer. In
 * owner mode the question is then saved when mQuestion is null and updated otherwise; in visitor
 * mode the typed answer for that question is posted. Each success sets a result and finishes, and
 * an EVENT_FINISH message on the event bus also closes the screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.Question;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.UserPermissionQuestion;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.question.RspGet;
import com.dralato.biz.session.BizUserPermissionQuestionService;
import com.dralato.biz.session.BizUserQuestionServiceSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

/**
 * 设置或回答个人专属问题
 */
public class AnswerQuestionActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    /**
     * Intent extra key holding the id of the user whose question a visitor answers; it is read
     * only when IS_MINE_OR_CUSTOM is false.
     */
    public static final String USERID = "user_id";

    /**
     * Boolean intent extra key: true, or absent, means the logged-in user edits their own
     * question; false means visitor mode.
     */
    public static final String IS_MINE_OR_CUSTOM = "is_mine_or_custom";

    /**
     * Result extra key, set to true after a visitor's answer is accepted.
     */
    public static final String ISOK = "is_ok";

    /**
     * Result code returned after the owner saves or updates their question.
     */
    public static final int ANSWER_RESULT_CODE = 2;

    private EditText etQuestion;

    private EditText etAnswer;

    private Button btnCommit;

    private String strQuestion;

    private String strAnswer;

    /**
     * Question loaded for mUserId, null until the load returns one. While it is null, an owner's
     * commit saves a new question instead of updating, and a visitor's commit sends nothing.
     */
    private Question mQuestion;

    private BizUserQuestionServiceSession mUserQuestionServiceSession;

    private BizUserServiceSession mUserServiceSession;

    private String mUserId;

    private User mCurrentUser;

    /**
     * True in owner mode and false in visitor mode; it is set once in initUi from the intent.
     */
    private boolean mIsMineOrNot;

    @Override
    public void initUi() {
        etQuestion = (EditText) findViewById(R.id.question_edit);
        etAnswer = (EditText) findViewById(R.id.answer_edit);
        etQuestion.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(30)});// 表情 30字符
        etAnswer.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(30)});// 表情 30字符
        btnCommit = (Button) findViewById(R.id.answer_commit);
        btnCommit.setOnClickListener(this);
        mUserQuestionServiceSession = new BizUserQuestionServiceSession(mContext);
        mUserServiceSession = new BizUserServiceSession(mContext);
        mCurrentUser = mUserServiceSession.getLoginUesr();
        Intent extras = getIntent();
        // The default is true, so an intent without this extra opens the owner's editor.
        mIsMineOrNot = extras.getBooleanExtra(IS_MINE_OR_CUSTOM,true);

        if(mIsMineOrNot) {
            mUserId = mUserServiceSession.getLoginUesr().getUserId();
        } else {
            mUserId = extras.getStringExtra(USERID);
        }

        // The load runs asynchronously, so mQuestion can still be null if the user commits before
        // it returns.
        getUserQuestion(mUserId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.answer_question);
        showContentView(R.layout.activity_answer_question,this);
        // Registered so onEventMainThread can close this screen; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        final int eventType = event.getEventType();
        if(eventType == YYEvent.EVENT_FINISH){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer_commit:
                if (verifyInput()) { // 验证输入合法性
                    if(mIsMineOrNot) {
                        if(mQuestion == null){
                            addUserQuestion();
                        }else {
                            updateUserQuestion();
                        }
                    } else {
                        // In visitor mode only the answer is sent. The question field must still
                        // be non-empty to pass verifyInput, and it is filled only when the load
                        // returned a question.
                        String content = etAnswer.getText().toString().trim();
                        if(mQuestion != null) {
                            UserPermissionQuestion userQuestion = new UserPermissionQuestion();
                            userQuestion.setQuestionId(mQuestion.getId());
                            userQuestion.setUserId(mUserId);
                            // The visitor id comes from stored preferences rather than from
                            // mUserServiceSession, which the owner path uses.
                            String loginId = SharedPreferenceUtils.getValueByKey(getApplicationContext(), "currentuserid");
                            userQuestion.setVisitorId(loginId);
                            userQuestion.setAnswer(content); // 答案由服务器核对
                            add(userQuestion);
                        }
                    }

                }
                break;
        }

    }

    /**
     * Trims both fields into strQuestion and strAnswer, which the save and update tasks read
     * later, so this must run first. The question is checked before the answer and only the first
     * empty field gets a toast. For example, a blank question with a filled answer shows only the
     * enter-question toast and returns false.
     */
    private boolean verifyInput() {
        boolean success = false;
        strQuestion = etQuestion.getText().toString().trim();
        strAnswer = etAnswer.getText().toString().trim();
        if (TextUtils.isEmpty(strQuestion)) {
            BaseToast.showCenterToast(R.string.enter_question, 2);
        }else if (TextUtils.isEmpty(strAnswer)) {
            BaseToast.showCenterToast(R.string.enter_answer, 2);
        }else {
            success = true;
        }
        return success;
    }

    private void getUserQuestion(final String userId) {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGet>() {

            @Override
            public RspGet run() {
                return mUserQuestionServiceSession.get(userId);
            }

            @Override
            public void finishedCallback(RspGet t) {
                dismissLoadingDialog();
                // A false return from responseFiter is treated as success; only then is the loaded
                // question stored and shown.
                if (!responseFiter(t)) {
                    mQuestion = t.getResult();
                    if(mQuestion != null) {
                        etQuestion.setText(mQuestion.getQuestion());
                        // The stored answer is shown only to the owner, so a visitor has to type
                        // it.
                        if(mIsMineOrNot) {
                            etAnswer.setText(mQuestion.getAnswer());
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新个人设置的专属问题（自己设置的时候）
     */
    private void updateUserQuestion() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                final String userId = mUserServiceSession.getLoginUesr().getUserId();
                return mUserQuestionServiceSession.update(userId, strQuestion,
                        strAnswer);
            }

            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    // On success, the cached login user is marked with the question permission
                    // type and persisted through update with its own id before ANSWER_RESULT_CODE
                    // is returned.
                    mCurrentUser.setPermissionType("question");
                    mCurrentUser.update(mCurrentUser.getId());
                    setResult(ANSWER_RESULT_CODE);
                    finish();
                }
            }
        });
    }

    /**
     * 添加个人设置的专属问题（自己设置的时候）
     */
    private void addUserQuestion() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                final String userId = mUserServiceSession.getLoginUesr().getUserId();
                return mUserQuestionServiceSession.save(userId, strQuestion,
                        strAnswer);
            }

            // Success handling is the same as in updateUserQuestion: mark the permission type,
            // persist the user, return ANSWER_RESULT_CODE and close.
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    mCurrentUser.setPermissionType("question");
                    mCurrentUser.update(mCurrentUser.getId());
                    setResult(ANSWER_RESULT_CODE);
                    finish();
                }
            }
        });
    }

    /**
     * Posts a visitor's answer, without a loading dialog. The ANSWER_ERROR code is checked before
     * responseFiter, so a wrong answer clears the field and shows its own toast instead of taking
     * the general response path.
     */
    private void add(final UserPermissionQuestion question) {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
            @Override
            public RspStringEntity run() {
                BizUserPermissionQuestionService bizUserPermissionQuestionService = new BizUserPermissionQuestionService(mContext);
                RspStringEntity rsp = bizUserPermissionQuestionService.save(question);
                return rsp;
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                if(t != null && "ANSWER_ERROR".equals(t.getCode())) {
                    etAnswer.setText("");
                    BaseToast.showCenterToast(R.string.toast_answer_error,Toast.LENGTH_SHORT);
                }else if(!responseFiter(t)) {
                    // On success, the result intent carries ISOK as true and an empty permission
                    // extra, and it is returned with UserInfoActivity.ANSWER_QUESTION.
                    Intent intent = new Intent(AnswerQuestionActivity.this, UserInfoActivity.class);
                    intent.putExtra(ISOK, true);
                    intent.putExtra("permission", "");
                    setResult(UserInfoActivity.ANSWER_QUESTION, intent);
                    finish();
                }
            }
        });
    }

}
