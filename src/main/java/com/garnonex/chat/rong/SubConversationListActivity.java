/*
 * Hosts Rong's sub-conversation list inside the app's activity shell. It places the list fragment,
 * backed by the extended adapter, into the layout's content container. It then sets the toolbar
 * title from the type query parameter of the launching intent's URI.
 */
package com.garnonex.chat.rong;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.SubConversationListFragment;

/**
 * 内嵌融云
 */
public class SubConversationListActivity extends CommonActivity {
    public SubConversationListActivity() {
    }

    @Override
    public BaseView attachPresenterView() {

        // No presenter view is attached, so this screen runs without a presenter.
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_rong;
    }

    @Override
    public void initData() {
        SubConversationListFragment listFragment = new SubConversationListFragment();
        // The adapter is set before the fragment is added, so the fragment binds rows through the
        // extended adapter from its first display.
        SubConversationListAdapterEx subConversationListAdapter = new SubConversationListAdapterEx(RongContext.getInstance());
        listFragment.setAdapter(subConversationListAdapter);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rong_content, listFragment);
        transaction.commit();

        Intent intent = this.getIntent();
        // Without a data URI the list is still shown, but the toolbar title and back button are
        // left unset.
        if(intent.getData() == null) {
            return;
        }

        // The type value selects the title. Any value other than group, private, discussion or
        // system gets the default title, while a missing type leaves the title unset.
        String type = intent.getData().getQueryParameter("type");
        if(type == null) {
            return;
        }

        if(type.equals("group")) {
            getToolbar().showback().setTitle(R.string.de_actionbar_sub_group);
        } else if(type.equals("private")) {
            getToolbar().showback().setTitle(R.string.de_actionbar_sub_private);
        } else if(type.equals("discussion")) {
            getToolbar().showback().setTitle(R.string.de_actionbar_sub_discussion);
        } else if(type.equals("system")) {
            getToolbar().showback().setTitle(R.string.de_actionbar_sub_system);
        } else {
            getToolbar().showback().setTitle(R.string.de_actionbar_sub_defult);
        }
    }
}
