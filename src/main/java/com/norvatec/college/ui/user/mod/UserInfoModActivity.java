/*
 * Shows a form for a user's real name and gender, fills it from the User carried in the starting
 * intent, and submits it through UserInfoModPresenter as either a new account or an edit. start
 * packs the user and the add flag into extras, and onCreate reads them back, builds the presenter
 * and fills the fields. The gender dialog and the submit button both write into the same mUser
 * object before it is sent. The presenter then calls back into showLoading, hideLoading, showError
 * and navToMain to report progress and the result.
 */
package com.norvatec.college.ui.user.mod;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.widget.MenuDialog;
import com.norvatec.college.widget.Toolbar;

public class UserInfoModActivity extends BaseActivity  implements IUserInfoModView{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.realname_text_view)
    EditText mRealnameTextView;
    @BindView(R.id.sex_text_view)
    TextView mSexTextView;
    private UserInfoModPresenter mUserInfoModPresenter;
    private User mUser;
    private static final String KEY_IS_ADD = "IS_ADD";
    private static final String KEY_USER_INFO = "USER_INFO";
    private boolean isAdd;
    private MenuDialog mDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_mod);
        unlistenConnected();
        ButterKnife.bind(this);
        mToolbar.onNavClickToFinish();
        Intent intent = getIntent();
        // A missing extra defaults to true, so an intent without it is treated as adding an
        // account rather than editing one.
        isAdd = intent.getBooleanExtra(KEY_IS_ADD, true);
        // mUser is edited in place by the gender dialog and by commit, so the object submitted is
        // this same instance with those changes applied.
        mUser = intent.getParcelableExtra(KEY_USER_INFO);
        mUserInfoModPresenter = new UserInfoModPresenter(this, AccountRepository.create());
        bindPresenter(mUserInfoModPresenter);
        // The presenter has to be created before this call, because setUser uses it to turn the
        // gender code into a label.
        setUser(mUser);

    }

    public void setUser(User user){
        // A null real name shows as an empty field instead of the text "null".
        mRealnameTextView.setText(Optional.fromNullable(user.getRealName()).or(""));
        mSexTextView.setText(mUserInfoModPresenter.getSex(user.getGender()));
    }


    public static void start(Context context, User user,boolean isAdd) {
        Intent starter = new Intent(context, UserInfoModActivity.class);
        starter.putExtra(KEY_IS_ADD,isAdd);
        // The cast selects the Parcelable overload of putExtra, which matches getParcelableExtra
        // in onCreate.
        starter.putExtra(KEY_USER_INFO,(Parcelable) user);
        context.startActivity(starter);
    }

    @OnClick( R.id.sex_layout)
    public void showGender(){
        // The dialog is built on the first tap only and reused on later taps, keeping its listener
        // bound to mUser.
        if(mDialog == null){
            mDialog = MenuDialog.Builder.newInstance(this)
                    .setCanceledOnTouchOutside(true)
                    .setItems(new String[]{"男","女"})
                    .setOnItemClickListenter(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 maps to gender code 0 and item 1 to code 1, the same codes
                            // getSex turns back into the two labels.
                            mUser.setGender(which == 0 ? 0 : 1);
                            mSexTextView.setText(mUserInfoModPresenter.getSex(mUser.getGender()));
                        }
                    })
                    .create();

        }

        mDialog.show();
    }

    @OnClick(R.id.submit_text_view)
    public void commit(){
        // The name is trimmed before it is stored, so leading and trailing spaces are never
        // submitted.
        String realname = mRealnameTextView.getText().toString().trim();
        mUser.setRealName(realname);
        mUserInfoModPresenter.commit(isAdd,mUser);
    }

    @Override
    public void showLoading(String msg) {
        // The message is not passed on, so the loading overlay appears without a caption.
        AppCompat.showRefreshing(this);
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    @Override
    public void showError(String message) {
        Toast.show(this,message);
    }

    @Override
    public void navToMain() {
        App.clearAllActivity();
        MainActivity.start(this);
    }
}
