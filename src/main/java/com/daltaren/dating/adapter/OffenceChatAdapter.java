package com.daltaren.dating.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.OffencesSpecificationActivity;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.User;

import dating.lovn.R;

import java.util.ArrayList;

/**
 * The chat with the reported user as a list of check boxes; only that user's own messages can be
 * picked, at most maxSelection of them.
 */
public class OffenceChatAdapter extends RecyclerView.Adapter<OffenceChatAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            check = (CheckBox) itemView;
        }
    }

    private final Activity activity;
    private User user;
    private final OffencesSpecificationActivity.SelectionCallback callback;
    private final int maxSelection;
    private ArrayList<Message> messages = new ArrayList<>();
    private final ArrayList<Message> selected = new ArrayList<>();

    public OffenceChatAdapter(Activity activity, User user, OffencesSpecificationActivity.SelectionCallback callback, int maxSelection) {
        this.activity = activity;
        this.user = user;
        this.callback = callback;
        this.maxSelection = maxSelection;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_offence_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Message message = messages.get(position);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(message.getPreviewText(activity));
        holder.check.setChecked(selected.contains(message));
        holder.check.setEnabled(message.getSenderUserId() == user.getUserId());
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked && selected.size() >= maxSelection) {
                    button.setChecked(false);
                    return;
                }
                if (checked) {
                    selected.add(message);
                } else {
                    selected.remove(message);
                }
                callback.onItemsSelected(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
