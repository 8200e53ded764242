package com.melrelix.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.loadState.trailing.TrailingLoadStateAdapter
import com.chad.library.adapter.base.loadState.LoadState
import com.melrelix.esl.clientv3_base.databinding.ViewLoadMoreBinding

/**
 * Footer for paged lists: it shows the loading view while loading, the fail view on error, and
 * nothing in any other state.
 */
class CustomLoadMoreAdapter : TrailingLoadStateAdapter<CustomLoadMoreAdapter.CustomVH>() {
    override fun onBindViewHolder(holder: CustomVH, loadState: LoadState) {
        if (loadState is LoadState.NotLoading) {
            // Both branches hide every view, so an idle list and a list at its end look the same.
            if (loadState.endOfPaginationReached) {
                holder.viewBinding.loadCompleteView.visibility = View.GONE
                holder.viewBinding.loadingView.visibility = View.GONE
                holder.viewBinding.loadFailView.visibility = View.GONE
                holder.viewBinding.loadEndView.visibility = View.GONE
            } else {
                holder.viewBinding.loadCompleteView.visibility = View.GONE
                holder.viewBinding.loadingView.visibility = View.GONE
                holder.viewBinding.loadFailView.visibility = View.GONE
                holder.viewBinding.loadEndView.visibility = View.GONE
            }
        } else if (loadState is LoadState.Loading) {
            holder.viewBinding.loadCompleteView.visibility = View.GONE
            // Loading is the only state that shows the loading view.
            holder.viewBinding.loadingView.visibility = View.VISIBLE
            holder.viewBinding.loadFailView.visibility = View.GONE
            holder.viewBinding.loadEndView.visibility = View.GONE
        } else if (loadState is LoadState.Error) {
            holder.viewBinding.loadCompleteView.visibility = View.GONE
            holder.viewBinding.loadingView.visibility = View.GONE
            holder.viewBinding.loadFailView.visibility = View.VISIBLE
            holder.viewBinding.loadEndView.visibility = View.GONE
        } else if (loadState is LoadState.None) {
            holder.viewBinding.loadCompleteView.visibility = View.GONE
            holder.viewBinding.loadingView.visibility = View.GONE
            holder.viewBinding.loadFailView.visibility = View.GONE
            holder.viewBinding.loadEndView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): CustomVH {
        val viewBinding: ViewLoadMoreBinding =
            ViewLoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val CustomVH = CustomVH(viewBinding)
        // Listeners are set once per holder here, not in onBindViewHolder, so rebinding never
        // stacks them; tapping the fail view retries the failed load.
        viewBinding.loadFailView.setOnClickListener { invokeFailRetry() }
        viewBinding.loadCompleteView.setOnClickListener { invokeLoadMore() }
        return CustomVH
    }

    class CustomVH(val viewBinding: ViewLoadMoreBinding) :
        RecyclerView.ViewHolder(viewBinding.root)
}
