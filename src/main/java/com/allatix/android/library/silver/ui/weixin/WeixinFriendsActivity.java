/*
 * Shows one account's friends in a vertical list that LoadFriendsTask fills in the background, and
 * opens WeixinMessagesActivity for the friend that is tapped. onCreate reads the account id and
 * name from the launching Intent. It then creates one empty list and gives that same instance to
 * both the adapter and the task, so the task fills the list that the adapter displays. Cancelling
 * the loading dialog closes the screen, and onDestroy cancels the task if it is still running.
 */
package com.allatix.android.library.silver.ui.weixin;

import app.resources.StringDecoder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.WeixinFriendsAdapter;
import com.allatix.android.library.silver.entities.WeixinFriend;
import com.calrivan.full.ui.LightActivity;

import java.util.ArrayList;

import app.dialog.LoadingDialog;

import app.recovery.tasks.LoadFriendsTask;

/** 微信好友列表 */
public class WeixinFriendsActivity extends LightActivity
        implements WeixinFriendsAdapter.FriendClickListener, LoadingDialog.CancelListener {
    /**
     * Created in onCreate, so showLoading and hideLoading may only be called after onCreate has
     * run.
     */
    private LoadingDialog loadingDialog;
    private LoadFriendsTask friendsTask;
    private String accountId, accountName;

    @Override
    public void onCancel() {
        // Called by LoadingDialog through CancelListener, so dismissing the wait dialog also
        // leaves this screen.
        finish();
    }

    @Override
    public void onFriendClick(WeixinFriend friend) {
        // Passes the account id and name, plus the friend's name and username, under four decoded
        // keys; WeixinMessagesActivity reads its extras under its own decoded keys, so both sides
        // must agree on them.
        Intent intent = new Intent(this, WeixinMessagesActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), accountId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), accountName);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), friend.getName());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), friend.getUsername());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_friends);
        setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));

        /**
         * 获取传递过来的值
         * 账号Id
         */
        accountId = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        accountName = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));

        //等待框
        loadingDialog = new LoadingDialog(this, this);

        //数据集合
        ArrayList<WeixinFriend> friendList = new ArrayList<>();
        // The adapter and the task share this list, so rows the task adds appear through this
        // adapter.
        WeixinFriendsAdapter adapter = new WeixinFriendsAdapter(friendList, this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        friendsTask = new LoadFriendsTask(this, adapter, friendList, accountId, accountName);
        friendsTask.execute();

    }

    @Override
    public void onDestroy() {
        // A task is cancelled, with interruption allowed, only while it is RUNNING; a pending or
        // finished task is left alone.
        if (friendsTask != null && friendsTask.getStatus() == AsyncTask.Status.RUNNING) {
            friendsTask.cancel(true);
            friendsTask = null;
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
