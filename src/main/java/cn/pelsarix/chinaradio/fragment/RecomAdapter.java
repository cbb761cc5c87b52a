/*
 * Adapts a list of RecomBaseData rows to a RecyclerView. getItemViewType reports each row's type
 * field, onCreateViewHolder hands that number to CommonAdapterHelper.createLayout with no item,
 * and the layout's view becomes the holder's itemView; binding then passes the row to
 * layout.bindData. Holders are therefore reused only among rows of the same type.
 */
package cn.pelsarix.chinaradio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.RecomBaseData;
import cn.pelsarix.chinaradio.layout.RecomLayout;

import java.util.ArrayList;
import java.util.List;

public class RecomAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference: setData stores the caller's list without copying it.
     */
    private ArrayList<RecomBaseData> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecomViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((RecomViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public RecomViewHolder createHolder(ViewGroup parent, int viewType) {
        // No data is known at creation, so null and zeros are passed; the row arrives later
        // through bind.
        RecomLayout layout = CommonAdapterHelper.createLayout(null, viewType, parent, 0, 0);
        return new RecomViewHolder(layout.view, layout);
    }


    public void bindHolder(RecomViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void bindHolderWithPayloads(RecomViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setData(ArrayList<RecomBaseData> datas) {
        items = datas;
        // Every row is redrawn, since no finer change is reported.
        notifyDataSetChanged();
    }

    public class RecomViewHolder extends RecyclerView.ViewHolder {
        RecomLayout layout;

        public RecomViewHolder(View itemView, RecomLayout layout) {
            super(itemView);
            this.layout = layout;
        }

        public void bind(RecomBaseData data) {
            layout.bindData(data);
        }
    }

}
