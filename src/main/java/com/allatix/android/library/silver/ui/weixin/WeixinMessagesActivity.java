/*
 * Shows the saved chat history with one friend, loaded in the background by LoadMessagesTask.
 * onCreate reads the friend id, friend name, backup type and account id from the launching Intent,
 * plus a toolbar title. It gives one empty list to both the adapter and the task, and also hands
 * the task the RecyclerView. Cancelling the wait dialog finishes the activity, and onDestroy stops
 * a task that is still running.
 */
package com.allatix.android.library.silver.ui.weixin;

import app.resources.StringDecoder;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.WeixinMessagesAdapter;
import com.allatix.android.library.silver.entities.WeixinMessage;
import com.calrivan.full.ui.LightActivity;

import java.util.ArrayList;

import app.dialog.LoadingDialog;

import app.recovery.tasks.LoadMessagesTask;

/** 微信好友聊天记录 */
public class WeixinMessagesActivity extends LightActivity implements LoadingDialog.CancelListener {

    private LoadingDialog loadingDialog;
    private LoadMessagesTask messagesTask;
    private String friendId, friendName, accountId, backupType;

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_messages);
        // The toolbar title is taken straight from an Intent extra rather than from a resource.
        setToolbarTitle(getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));

        friendId = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        friendName = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        backupType = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        accountId = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));

        //等待框
        loadingDialog = new LoadingDialog(this, this);

        ArrayList<WeixinMessage> messageList = new ArrayList<>();
        // The backup-type extra must be present, since contains() is called on it directly. The
        // adapter gets the account id and a flag that is true when the backup type contains a
        // decoded marker.
        WeixinMessagesAdapter messagesAdapter = new WeixinMessagesAdapter(messageList, accountId, backupType.contains(StringDecoder.decode(new byte[]{}, new byte[]{})));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(messagesAdapter);

        // The task receives the shared list, the friend's identity, the backup type and the
        // RecyclerView it may act on.
        messagesTask = new LoadMessagesTask(this, messagesAdapter, messageList, friendId, friendName, backupType, recyclerView);
        messagesTask.execute();
    }


    @Override
    public void onDestroy() {
        // Only a RUNNING task is cancelled, with interruption allowed.
        if (messagesTask != null && messagesTask.getStatus() == AsyncTask.Status.RUNNING) {
            messagesTask.cancel(true);
            messagesTask = null;
        }
        super.onDestroy();
    }

    public void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

}
