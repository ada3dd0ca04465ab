/*
 * Shows the available languages as a single-choice list. The index pos marks the chosen row and
 * starts at the first one. A tap moves pos and redraws every row. While the chosen row is bound,
 * its name is copied into language, which getSelectedLanguage then returns. The first row always
 * hides its regional-name line.
 */
package com.welnetia.phonebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.model.LanguageModel;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    private List<LanguageModel> list;
    private Context context;
    private int pos = 0;
    /**
     * Set only while the selected row is being bound, so it stays "" until that row has been bound
     * at least once.
     */
    private String language = "";

    public LanguageAdapter(Context context, List<LanguageModel> list) {
        this.context = context;
        this.list = list;
    }

    public void loadData(List<LanguageModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        LanguageModel item = list.get(position);

        // The else branch is needed because holders are recycled: a holder that was row 0 earlier
        // would otherwise keep its hidden label.
        if(position==0){
            holder.tvRegional.setVisibility(View.GONE);
        }else{
            holder.tvRegional.setVisibility(View.VISIBLE);
        }

        holder.tvEnglish.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        holder.tvRegional.setText(TextUtils.isEmpty(item.getRegionalName()) ? "" : item.getRegionalName());

        // Besides setting the highlight, this records the selected row's name for
        // getSelectedLanguage.
        if (pos == position)
        {
            language = item.getName();
            holder.llListItem.setBackgroundResource(R.drawable.rounded_corner_selected);
        }else{
            holder.llListItem.setBackgroundResource(R.drawable.rounded_corner_unselected);
        }

        holder.llListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. A full refresh rebinds both the old and
                // the new selection, so their backgrounds swap and language updates.
                pos = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llListItem;
        private TextView tvEnglish;
        private TextView tvRegional;

        public MyViewHolder(View itemView) {
            super(itemView);
            llListItem = (LinearLayout) itemView.findViewById(R.id.llListItem);
            tvRegional = (TextView) itemView.findViewById(R.id.tvRegional);
            tvEnglish = (TextView) itemView.findViewById(R.id.tvEnglish);
        }
    }

    /**
     * Returns the English name of the selected row as it was at that row's last bind.
     */
    public String getSelectedLanguage()
    {
        return language;
    }
}
