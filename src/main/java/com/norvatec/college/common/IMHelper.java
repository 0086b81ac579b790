package com.norvatec.college.common;

import android.content.Context;

import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.data.source.IMMessageRepository;
import com.norvatec.college.rxevent.CMDEvent;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.rx.AsynThread;
import com.norvatec.college.utils.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide IM link. It connects the signed-in member with the token from its rongyunUser row,
 * stores each received chat message before telling the open rooms, posts talk commands on RxBus
 * and reports a sign-in of the same account on another device.
 */
public class IMHelper {

    private static volatile IMHelper instance = null;

    private final List<MessageListener> mMessageListeners = new CopyOnWriteArrayList<>();
    /**
     * Messages of the batch being received; stored together when the last one arrives.
     */
    private final List<IMMessage> mReceived = new ArrayList<>();
    private ConnectionListener mConnectionListener;
    /**
     * Group of the open live room, null when none is open.
     */
    private String mChatingGroup;
    private Disposable mLoginDisposable;

    public static IMHelper getInstance() {
        if (instance == null) {
            synchronized (IMHelper.class) {
                if (instance == null) {
                    instance = new IMHelper();
                }
            }
        }
        return instance;
    }

    private IMHelper() {
    }

    /**
     * Sets up the IM client and, for a stored account that needs IM, signs it in again.
     */
    public void init(Context context) {
        RongIMClient.init(context);
        RongIMClient.setOnReceiveMessageListener(this::onReceived);
        RongIMClient.setConnectionStatusListener(status -> {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                    && mConnectionListener != null) {
                mConnectionListener.onLogout("此帐号在其他设备登录");
            }
        });
        AccountHelper helper = AccountHelper.getInstance();
        if (helper.needIM()) {
            User user = helper.getAccount();
            login(user.getId(), user.getTIMUsername());
        }
    }

    /**
     * Reads the member's IM token from the server, then connects with it.
     */
    public void login(Long uid, String timUsername) {
        if (mLoginDisposable != null) {
            mLoginDisposable.dispose();
        }
        AccountRepository repository = AccountRepository.create();
        mLoginDisposable = repository.getSig(uid)
                .flatMap(sig -> repository.loginEM(timUsername, sig.getToken()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> LogUtils.d("IM登录成功：" + timUsername),
                        error -> LogUtils.e("IM登录失败：" + timUsername, error));
    }

    public void logout() {
        if (mLoginDisposable != null) {
            mLoginDisposable.dispose();
            mLoginDisposable = null;
        }
        mReceived.clear();
        RongIMClient.getInstance().logout();
    }

    public void setConnectListener(ConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void setChating(String groupName) {
        mChatingGroup = groupName;
    }

    public void addMessageListener(MessageListener listener) {
        mMessageListeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        mMessageListeners.remove(listener);
    }

    /**
     * Called on the main thread for each received message; left counts the rest of the batch.
     * Talk commands are posted at once; chat messages are stored when the batch is complete, and
     * the listeners get the ones that were new.
     */
    private void onReceived(Message message, int left) {
        IMMessage item = IMMessage.parseRecRongMessage(message);
        if (item != null) {
            if (item.getMessageType() == IMMessage.MessageType.CMD) {
                CMDEvent event = CMDEvent.parse(item);
                // ChatPresenter switches on cmd alone, so only forbidTalk and allowTalk of the group
                // being chatted in are posted.
                if (event.cmd != null && event.groupName.equals(mChatingGroup)) {
                    RxBus.getDefault().post(event);
                }
            } else {
                mReceived.add(item);
            }
        }
        if (left == 0 && !mReceived.isEmpty()) {
            List<IMMessage> batch = new ArrayList<>(mReceived);
            mReceived.clear();
            IMMessageRepository.create().save(batch)
                    .compose(new AsynThread<>())
                    .subscribe(saved -> {
                        if (!saved.isEmpty()) {
                            for (MessageListener listener : mMessageListeners) {
                                listener.onNewMessage(saved);
                            }
                        }
                    }, error -> LogUtils.e("IM消息保存失败", error));
        }
    }

    /**
     * Told about new chat messages, on the main thread.
     */
    public interface MessageListener {
        void onNewMessage(List<IMMessage> messages);
    }

    /**
     * Told when the account has to sign in again.
     */
    public interface ConnectionListener {
        void onLogout(String tip);
    }
}
