/*
 * Shows the conversation list from the Rong IM kit, restyled with the app's background colour,
 * backed by ConversationListAdapterEx, and with no conversation filtered out.
 */
package com.garnonex.chat.chat.main.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import com.garnonex.chat.R
import com.garnonex.chat.rong.ConversationListAdapterEx
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.model.Conversation

class AllConverListFragmet : ConversationListFragment() {

    private var mAdapter: ConversationListAdapterEx? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The backgrounds are recoloured after the superclass has inflated its layout; each lookup
        // is null-safe, so a missing id or view just skips that step.
        view?.findViewById<RelativeLayout>(R.id.rc_content)?.setBackgroundResource(R.color.activity_normal_bg)
        view?.findViewById<ListView>(R.id.rc_list)?.setBackgroundResource(R.color.activity_normal_bg)
        return view
    }

    /**
     * The adapter is kept in mAdapter and handed back to the kit as its ConversationListAdapter.
     */
    override fun onResolveAdapter(context: Context): ConversationListAdapter {
        mAdapter = ConversationListAdapterEx(activity as Activity?)
        return mAdapter as ConversationListAdapterEx
    }

    /**
     * Returning false for every type and target keeps all conversations in the list.
     */
    override fun shouldFilterConversation(type: Conversation.ConversationType?, targetId: String?): Boolean {
        return false
    }
}
