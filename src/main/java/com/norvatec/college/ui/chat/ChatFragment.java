/*
 * Runs a course chat screen: onCreateView reads the course, member, questions and teacher flag
 * from the arguments built by newInstance/buildArgs, creates a ChatPresenter with them and starts
 * loading. The presenter calls back through the IChatView methods here to set course state,
 * replace or append messages, change talk permission and start voice playback. Adapter events
 * (voice read or completed, image preview, reply, retry) and TeacherInputView events (picture,
 * voice, video) are passed on to the same presenter. One VoicePlayer is shared by the adapter and
 * the teacher input panel, and its start and end callbacks drive a button that jumps to the
 * playing message when that message is off-screen. onDestroy releases the player and hands the
 * first visible position to the presenter.
 */
package com.norvatec.college.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.common.Constant;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.ui.courses.ShareBoard;
import com.norvatec.college.ui.courses.questions.CourseQuestionsActivity;
import com.norvatec.college.ui.preview.ImagePreviewDialog;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.ImeUtil;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.utils.ViewCompat;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.voice.VoicePlayer;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.TipDialog;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class ChatFragment extends BaseFragment implements IChatView, ChatAdapter.OnMessageListener, VoicePlayer.OnPlayingListener {
    /**
     * Keys for the arguments bundle; KEY_PAGE_DATA is used only in the saved instance state, not
     * in the arguments.
     */
    private static final String KEY_COURSE = "COURSE";
    private static final String KEY_COURSE_MEMBER = "COURSE_MEMBER";
    private static final String KEY_PAGE_DATA = "PAGE_DATA";
    private static final String KEY_COURSE_SHOW_TEACHER = "SHOW_TEACHER";
    private static final String KEY_COURSE_QUESTIONS = "COURSE_QUESTIONS";
    @BindView(R.id.action_select_btn)
    TextView mActionSelectBtn;
    @BindView(R.id.chat_recycler_view)
    RecyclerView mChatRecyclerView;
    @BindView(R.id.message_edit_text)
    EditText mMessageEditText;
    @BindView(R.id.teacher_view_stub)
    ViewStub mTeacherViewStub;
    @BindView(R.id.input_close_text_view)
    TextView mInputCloseTextView;
    @BindView(R.id.input_close_wrapper_view)
    RelativeLayout mInputCloseWrapperView;
    @BindView(R.id.input_wrapper_view)
    RelativeLayout mInputWrapperView;
    @BindView(R.id.send_msg_btn)
    SuTextView mSendMsgBtn;
    @BindView(R.id.input_to_voice_btn)
    TextView mInputToVoiceBtn;
    @BindView(R.id.to_playing_voice_btn)
    TextView mToPlayingVoiceBtn;
    @BindView(R.id.question_layout)
    RelativeLayout mQuestionLayout;
    /**
     * Read from the arguments in onCreateView and passed to the adapter in setCourseData.
     */
    private boolean showTeacher;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatPresenter mChatPresenter;
    private TeacherInputView mTeacherInputView;
    private VoicePlayer mVoicePlayer;
    private ShareBoard mShareBoard;
    private ChatAdapter mChatAdapter;
    private Unbinder unbinder;
    /**
     * Comes back from the saved state when present and is shared with TeacherInputView, so its
     * recording flag and camera file survive recreation.
     */
    private PageData mPageData;
    /**
     * Recomputes, on every scroll, where the playing voice message sits. The tag holds -1 when
     * nothing is playing, the message isn't in the adapter, or its row is already visible. For
     * example, with rows 10–20 visible and row 5 playing, the tag becomes 5, the button shows, and
     * clicking it scrolls to row 5.
     */
    private RecyclerView.OnScrollListener scrollChangeListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(mVoicePlayer != null) {
                final IMMessage message = mVoicePlayer.getCurentMessage();
                final int position = getPlayingPosition(message);
                mToPlayingVoiceBtn.setTag(R.id.tag_voice_playing_position, position);
                if (position >= 0) {
                    mToPlayingVoiceBtn.setVisibility(View.VISIBLE);
                } else {
                    mToPlayingVoiceBtn.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Shows the teacher by default.
     */
    public static ChatFragment newInstance(Course course, CourseMember member) {
        return newInstance(course, member, true);
    }

    public static ChatFragment newInstance(Course course, CourseMember member, boolean showTeacher) {
        final Bundle args = buildArgs(course, member, showTeacher);
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(args);
        return chatFragment;
    }

    /**
     * Questions are stored only when non-null, and the list must be Serializable or the cast
     * throws ClassCastException.
     */
    public static Bundle buildArgs(Course course, CourseMember member, List<CourseQuestion> courseQuestions, boolean showTeacher) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_COURSE, course);
        args.putParcelable(KEY_COURSE_MEMBER, member);
        args.putBoolean(KEY_COURSE_SHOW_TEACHER, showTeacher);
        if (courseQuestions != null) {
            args.putSerializable(KEY_COURSE_QUESTIONS, (Serializable) courseQuestions);
        }
        return args;
    }

    public static Bundle buildArgs(Course course, CourseMember member, boolean showTeacher) {
        return buildArgs(course, member, null, showTeacher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat, container, false);
        unbinder = ButterKnife.bind(this, root);
        mVoicePlayer = new VoicePlayer(getContext());
        mVoicePlayer.seOnPlayingListener(this);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PAGE_DATA)) {
            mPageData = (PageData) savedInstanceState.getSerializable(KEY_PAGE_DATA);
        } else {
            mPageData = new PageData();
        }
        final Extras extra = getExtras();
        CourseMember member = extra.get(KEY_COURSE_MEMBER);
        Course course = extra.get(KEY_COURSE);
        List<CourseQuestion> courseQuestions = extra.get(KEY_COURSE_QUESTIONS);
        showTeacher = extra.get(KEY_COURSE_SHOW_TEACHER);
        // The presenter gets the argument values and is registered through bindPresenter before
        // loadData is called below.
        mChatPresenter = new ChatPresenter(this, course, member, courseQuestions);
        bindPresenter(mChatPresenter);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mChatRecyclerView.setLayoutManager(mLinearLayoutManager);
        mChatRecyclerView.setHasFixedSize(true);//recyclerView每个Itemview的大小是固定的 那么设置为true 可以提高效率
        mChatRecyclerView.addOnScrollListener(scrollChangeListener);
        mChatRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares the fragment's VoicePlayer, so playback started from a row and from
        // playTheVoice goes through one player.
        mChatAdapter = new ChatAdapter(mVoicePlayer);
        mChatAdapter.setOnMessageListener(this);
        mChatRecyclerView.setAdapter(mChatAdapter);

        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                final CourseMember member = mChatPresenter.getCourseMember();
                if (!CourseMember.isNull(member) && (member.getRole() == CourseMember.ROLE_TEACHER || member.getRole() == CourseMember.ROLE_ADMIN)) {
                    if(TextUtils.isEmpty(text)) {
                        mActionSelectBtn.setVisibility(View.VISIBLE);
                        mSendMsgBtn.setVisibility(View.GONE);
                    } else {
                        mActionSelectBtn.setVisibility(View.GONE);
                        mSendMsgBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Refreshing is shown before loading, and the presenter ends it through hideLoading.
        AppCompat.showRefreshing(this);
        mChatPresenter.loadData();

        // Touching the text box closes any open teacher panel. Returning false lets the EditText
        // still handle the touch, so the cursor and keyboard work. The first touch also builds the
        // TeacherInputView, for any role.
        mMessageEditText.setOnTouchListener((touchedView, motionEvent) -> {
            mMessageEditText.requestFocus();
            getTeacherInputView().hideAll();
            return false;
        });
        return root;
    }

    @Override
    public void showLoading(String message) {
        AppCompat.showRefreshing(this);
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    @Override
    public void showError(String error) {
        Toast.show(getContext(), error);
    }

    @Override
    public void setCourseData(Course course, CourseMember courseMember, List<CourseQuestion> courseQuestions) {
        if (!CourseMember.isNull(courseMember)) {
            if(courseMember.getRole() == CourseMember.ROLE_TEACHER || courseMember.getRole() == CourseMember.ROLE_ADMIN) {
                mInputToVoiceBtn.setVisibility(View.VISIBLE);
                mActionSelectBtn.setVisibility(View.VISIBLE);
                mSendMsgBtn.setVisibility(View.GONE);
                mMessageEditText.setHint("请输入讲课内容");
            } else {
                mMessageEditText.setHint("输入提问与讲师互动");
                mInputToVoiceBtn.setVisibility(View.GONE);
                mActionSelectBtn.setVisibility(View.GONE);
                mSendMsgBtn.setVisibility(View.VISIBLE);
            }
        }
        if (course.getStatus() == 2) {
            mInputCloseTextView.setText("直播课程互动环节已结束");
            mQuestionLayout.setVisibility(CollectionUtils.isEmpty(courseQuestions) ? View.GONE : View.VISIBLE);
        } else if (course.getStatus() == 0) {
            mInputCloseTextView.setText("直播课程互动环节尚未开始");
        } else {
            mInputCloseTextView.setText("讲师暂时禁言");
            mInputCloseWrapperView.setVisibility(View.GONE);
            mInputWrapperView.setVisibility(View.VISIBLE);
        }
        // The adapter gets showTeacher, the course and the teacher flag, then is fully redrawn so
        // existing rows pick up the new state.
        boolean talk = canTalk(course, courseMember);
        mInputCloseWrapperView.setVisibility(talk ? View.GONE : View.VISIBLE);
        mInputWrapperView.setVisibility(talk ? View.VISIBLE : View.GONE);
        mChatAdapter.setShowTeacher(showTeacher);
        mChatAdapter.setCourse(course);
        mChatAdapter.setTeacher(isTeacher(courseMember));
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMessages(List<IMMessage> messages, int lastPosition, boolean onlyTeacher) {
        mChatAdapter.setDataCollection(messages);
        mChatAdapter.notifyDataSetChanged();
        if (lastPosition > 0) {
            if (ViewCompat.isSlideToBottom(mChatRecyclerView, 3)) {
                move2Bottom();
            } else {
                mLinearLayoutManager.scrollToPosition(lastPosition);
            }
        }
    }

    /**
     * True only for ROLE_TEACHER. Admins get teacher input controls in setCourseData but are
     * treated as non-teachers here, in canTalk and in onReply.
     */
    private boolean isTeacher(CourseMember courseMember) {
        return !CourseMember.isNull(courseMember) && courseMember.getRole() == CourseMember.ROLE_TEACHER;
    }

    /**
     * A null member can never talk, and a teacher always can. Anyone else needs a talk status of
     * exactly 1. A null status counts as 0, so it gives false, as does 2.
     */
    private boolean canTalk(Course course, CourseMember courseMember) {
        boolean talk;
        if(CourseMember.isNull(courseMember)) {
            talk = false;
        } else {
            if (isTeacher(courseMember)) {
                talk = true;
            } else {
                final Integer talkStatus = Optional.fromNullable(course.getTalkStatus()).or(0);
                talk = 1 == talkStatus;
            }
        }
        return talk;
    }

    @Override
    public void addMessages(List<IMMessage> imMessages) {
        // Whether the list is at the bottom is checked before adding, because afterwards the new
        // rows would make it look scrolled up. New messages therefore auto-scroll only when the
        // user was already following the end.
        final boolean isBottom = ViewCompat.isSlideToBottom(mChatRecyclerView);
        mChatAdapter.addDataCollection(imMessages);
        mChatAdapter.notifyDataSetChanged();
        if (isBottom) {
            move2Bottom();
        }
    }

    @Override
    public void setMessages(List<IMMessage> imMessages) {
        mChatAdapter.setDataCollection(imMessages);
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTalkStatus(boolean canTalk) {
        if (!canTalk) {
            ImeUtil.hideSoftkeyboard(getActivity());
        }
        mInputCloseWrapperView.setVisibility(canTalk ? View.GONE : View.VISIBLE);
        mInputWrapperView.setVisibility(canTalk ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPayCancel() {
        Toast.show(getContext(), "支付已取消！");
    }

    @Override
    public void setPreviewImages(List<String> images, String curPositionUrl) {
        ImagePreviewDialog.newBuilder().images(images).curPositionUrl(curPositionUrl).show(getActivity());
    }

    @Override
    public void playTheVoice(IMMessage message) {
        final int position = mChatAdapter.getPosition(message);
        if (position >= 0) {
            final View view = mLinearLayoutManager.findViewByPosition(position);
            RecycleViewAdapter.ItemViewHolder holder = null;
            if(view != null) {
                holder = (RecycleViewAdapter.ItemViewHolder) mChatRecyclerView.getChildViewHolder(view);
            }
            mChatAdapter.playVoice(message, holder);
        }
    }

    /**
     * The share board is built once, with a URL from the course id, and then reused. Later course
     * changes don't alter its content. When the course isn't loaded yet, nothing happens.
     */
    public void showShare() {
        final Course course = mChatPresenter.getCourse();
        if (course != null) {
            if (mShareBoard == null) {
                mShareBoard = new ShareBoard(getActivity());
                String url = String.format(Locale.getDefault(), "%s/squirrel/course/%d", Constant.MOBILE_BASE_URL, course.getId());
                mShareBoard.setContent(url, course.getName(), course.getDesc(), course.getImage());
            }
            mShareBoard.show();
        }
    }

    /**
     * The guard avoids asking for position -1 on an empty list.
     */
    public void move2Bottom() {
        if (mChatAdapter.getItemCount() > 0) {
            mLinearLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, 0);
        }
    }

    @OnClick({R.id.to_playing_voice_btn, R.id.action_select_btn, R.id.input_to_voice_btn, R.id.send_msg_btn, R.id.question_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_playing_voice_btn:
                // -1 means there is nothing to jump to; the scroll listener, onVoiceStart and
                // onVoiceEnd keep this tag current.
                final Integer position = (Integer) view.getTag(R.id.tag_voice_playing_position);
                if (position >= 0) {
                    mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                break;
            case R.id.action_select_btn:
                // The action button toggles: it closes the panel if open, and otherwise hides the
                // keyboard first so the panel doesn't share the screen with it.
                if (getTeacherInputView().isActionShow()) {
                    getTeacherInputView().hideAll();
                } else {
                    ImeUtil.hideSoftkeyboard(getActivity());
                    getTeacherInputView().showActions();
                }
                break;
            case R.id.send_msg_btn:
                // Empty text is ignored. The box is cleared only after the text has gone to the
                // presenter.
                final String text = mMessageEditText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    mChatPresenter.sendMessage(text);
                    mMessageEditText.setText("");
                }
                break;
            case R.id.input_to_voice_btn:
                // The keyboard closes for the voice panel, and the list goes to the bottom so the
                // newest messages stay in view.
                ImeUtil.hideSoftkeyboard(getActivity());
                getTeacherInputView().resetVoiceInput();
                move2Bottom();
                break;
            case R.id.question_layout:
                CourseQuestionsActivity.start(getActivity(),mChatPresenter.getCourse().getName(),mChatPresenter.getCourseQuestions());
                break;
            case R.id.toolbar_share_btn:
                showShare();
                break;
        }
    }

    /**
     * The list stays pinned to the bottom when the keyboard changes, but only if it was already
     * near the bottom.
     */
    public void onKeyboardChanged(int keyboardHeight) {
        if (ViewCompat.isSlideToBottom(mChatRecyclerView, 3)) {
            move2Bottom();
        }
    }

    /**
     * Built on first use, with the stub, the shared PageData and the shared VoicePlayer. The
     * listener sends each media message to the presenter and lets the panel show or hide the text
     * input row.
     */
    private TeacherInputView getTeacherInputView() {
        if (mTeacherInputView == null) {
            mTeacherInputView = new TeacherInputView(mPageData, mTeacherViewStub, mVoicePlayer);
            mTeacherInputView.setOnTeacherInputListener(new TeacherInputView.OnTeacherInputListener() {
                @Override
                public void sendPictureMessage(String origin) {
                    mChatPresenter.sendPictureMessage(origin);
                }

                @Override
                public void sendVoiceMessage(IMMessage replyMessage, String voice, Long duration) {
                    mChatPresenter.sendMessage(replyMessage, voice, duration);
                }

                @Override
                public void setInputWrapperVisible(int visible) {
                    mInputWrapperView.setVisibility(visible);
                }

                @Override
                public void sendVideoMessage(String videoPath) {
                    mChatPresenter.sendVideoMessage(videoPath);
                }

                @Override
                public void showRecordError(String err) {
                    Toast.show(getContext(), err);
                }
            });
        }
        return mTeacherInputView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the panel already exists, so a result never builds it.
        if (mTeacherInputView != null) {
            getTeacherInputView().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onVoiceRead(IMMessage message) {
        mChatPresenter.saveRead(message);
    }

    @Override
    public void onVoiceCompleted(IMMessage lastMessage) {
        // The full adapter list goes with the finished message, so the presenter can pick the next
        // voice to play.
        mChatPresenter.toPlayNextVoice(mChatAdapter.getData(), lastMessage);
    }

    @Override
    public void onImagePreview(IMMessage message) {
        // Prefers the local file URI and falls back to the message content. The presenter then
        // opens the preview over all adapter messages, starting at that URL.
        String currentUrl = FileUtil.fromNullable(message.getLocalUri()).or(message.getContent());
        mChatPresenter.previewImages(mChatAdapter.getData(), currentUrl);
    }

    @Override
    public void onCourseDetail(Course course) {

    }

    @Override
    public boolean onReply(View view, int from, IMMessage message) {
        final CourseMember member = mChatPresenter.getCourseMember();
        if (!CourseMember.isNull(member) && member.getRole() == CourseMember.ROLE_TEACHER && ChatAdapter.TYPE_USER_TXT == from) {
            getTeacherInputView().showReply(view.findViewById(R.id.content_text_view), message);
        }
        return false;
    }

    @Override
    public void onRetry(IMMessage message) {
        // A confirmation dialog comes first; only the positive button sends the message again
        // through the presenter.
        TipDialog.Builder.newInstance(getContext())
                .setMessage("重新发送消息？")
                .setPositiveButton("确定", (clickedView) -> mChatPresenter.retryMessage(message))
                .setNegativeButton("取消")
                .show();
    }

    /**
     * Returns true when an open teacher panel took the back press; otherwise the caller keeps its
     * default handling.
     */
    public boolean onBackPressed() {
        boolean handle = false;
        if (mTeacherInputView != null && mTeacherInputView.isShow()) {
            mTeacherInputView.onBackPressed();
            handle = true;
        }
        return handle;
    }

    @Override
    public void onVoiceStart(@Nullable IMMessage message) {
        final int position = getPlayingPosition(message);
        mToPlayingVoiceBtn.setTag(R.id.tag_voice_playing_position, position);
        if (position >= 0) {
            mToPlayingVoiceBtn.setVisibility(View.VISIBLE);
        } else {
            mToPlayingVoiceBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the adapter position only when the message is listed and lies outside the visible
     * range, and -1 otherwise. For example, position 30 with rows 10–20 visible gives 30, and
     * position 15 gives -1.
     */
    private int getPlayingPosition(@Nullable IMMessage message) {
        int position = -1;
        if (message != null) {
            position = mChatAdapter.getPosition(message);
            if (position < 0) {
                position = -1;
            } else {
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
                    position = -1;
                }
            }
        }
        return position;
    }

    @Override
    public void onVoiceEnd(@Nullable IMMessage message) {
        // The tag is reset to -1 so that a late click on the hidden button does nothing.
        mToPlayingVoiceBtn.setVisibility(View.GONE);
        mToPlayingVoiceBtn.setTag(R.id.tag_voice_playing_position, -1);
    }

    public void move2Top() {
        mLinearLayoutManager.scrollToPosition(0);
    }

    public void teachFilter(boolean filter) {
        mChatPresenter.teachFilter(filter);
    }

    public boolean isOnlyTeacher() {
        return mChatPresenter.isOnlyTeacher();
    }

    /**
     * Kept Serializable so it can go into the saved state bundle. resetRecordData and
     * stopRecordData both just clear the recording flag.
     */
    static class PageData implements Serializable {
        boolean isRecording;
        File cameraFile;

        void resetRecordData() {
            this.isRecording = false;
        }

        void stopRecordData() {
            this.isRecording = false;
        }

        void startRecordData() {
            this.isRecording = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
            mVoicePlayer = null;
        }
        mChatPresenter.savePosition(mLinearLayoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only PageData is saved; the course data comes back from the arguments.
        outState.putSerializable(KEY_PAGE_DATA, mPageData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ButterKnife bindings are released once the view is gone.
        unbinder.unbind();
    }
}
