/*
 * Shows the footer row for the adapter library's trailing load-more state. onCreateViewHolder
 * inflates ViewLoadMoreBinding and attaches the retry and load-more click handlers once per
 * holder. onBindViewHolder then sets which of the four child views is visible for each LoadState.
 * Loading shows only loadingView and Error shows only loadFailView. NotLoading and None hide all
 * four views.
 */
package com.melrelix.esl.clientv3.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadState.LoadState
import com.chad.library.adapter.base.loadState.trailing.TrailingLoadStateAdapter
import com.melrelix.common.databinding.ViewLoadMoreBinding

class CustomLoadMoreAdapter : TrailingLoadStateAdapter<CustomLoadMoreAdapter.CustomVH>() {
    override fun onBindViewHolder(holder: CustomVH, loadState: LoadState) {
        // Each branch sets all four visibilities because holders are reused. A view left visible
        // by an earlier state, such as the fail view, would stay on screen otherwise.
        when (loadState) {
            is LoadState.NotLoading -> {
                // The footer ends up fully hidden whether or not pagination has ended.
                if (loadState.endOfPaginationReached) {   //全部加载结束

                    holder.binding.loadCompleteView.visibility = View.GONE
                    holder.binding.loadingView.visibility = View.GONE
                    holder.binding.loadFailView.visibility = View.GONE
                    holder.binding.loadEndView.visibility = View.GONE

                } else {     //停止自动加载更多
                    holder.binding.loadCompleteView.visibility = View.GONE
                    holder.binding.loadingView.visibility = View.GONE
                    holder.binding.loadFailView.visibility = View.GONE
                    holder.binding.loadEndView.visibility = View.GONE

                }
            }
            is LoadState.Loading -> {
                //加载更多中..
                holder.binding.loadCompleteView.visibility = View.GONE
                holder.binding.loadingView.visibility = View.VISIBLE
                holder.binding.loadFailView.visibility = View.GONE
                holder.binding.loadEndView.visibility = View.GONE
            }
            is LoadState.Error -> {
                //加载失败
                holder.binding.loadCompleteView.visibility = View.GONE
                holder.binding.loadingView.visibility = View.GONE
                holder.binding.loadFailView.visibility = View.VISIBLE
                holder.binding.loadEndView.visibility = View.GONE
            }
            is LoadState.None -> {
                holder.binding.loadCompleteView.visibility = View.GONE
                holder.binding.loadingView.visibility = View.GONE
                holder.binding.loadFailView.visibility = View.GONE
                holder.binding.loadEndView.visibility = View.GONE
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): CustomVH {
        val binding = ViewLoadMoreBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val vh = CustomVH(binding)
        // Attaching the listeners here rather than in onBindViewHolder keeps one listener per
        // holder across rebinds. invokeFailRetry hands the retry back to the base adapter.
        vh.binding.loadFailView.setOnClickListener {
            invokeFailRetry()
        }
        // Tapping the complete view asks the base adapter to load the next page through
        // invokeLoadMore.
        vh.binding.loadCompleteView.setOnClickListener {
            invokeLoadMore()
        }
        return vh
    }


    //定义自己的 VH
    class CustomVH(viewBinding: ViewLoadMoreBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * The binding is kept so that onBindViewHolder can reach the four child views directly.
         */
        val binding = viewBinding
    }


}
