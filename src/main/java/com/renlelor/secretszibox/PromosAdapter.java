/*
 * Shows promo codes in a RecyclerView, one promo_item row per Promo with its value as the row
 * text. The adapter keeps its own copy of the list it is given, and each holder looks up its code
 * TextView once when it is created.
 */
package com.renlelor.secretszibox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.swagger.client.model.Promo;

import java.util.ArrayList;
import java.util.List;

public class PromosAdapter extends RecyclerView.Adapter<PromosAdapter.PromosHolder> {
    private List<Promo> items = new ArrayList<>();

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen here; a null list makes addAll throw.
     */
    public PromosAdapter(List<Promo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns the adapter's internal list, not the one passed to the constructor.
     */
    public List<Promo> getItems() {
        return items;
    }

    @NonNull
    @Override
    public PromosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PromosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PromosHolder holder, int position) {
        holder.code.setText(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PromosHolder extends RecyclerView.ViewHolder {
        private TextView code;

        public PromosHolder(@NonNull View itemView) {
            super(itemView);
            code = itemView.findViewById(R.id.code);
        }
    }
}
