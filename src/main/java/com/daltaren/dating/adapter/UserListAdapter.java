package com.daltaren.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.Like;

import dating.lovn.R;

import java.util.ArrayList;

/**
 * Cards of the faces stack: picture, name and age, city and online state of each suggestion.
 */
public class UserListAdapter extends ArrayAdapter<Like> {

    /**
     * Told when the name bar of a card is tapped, with the picture view for the transition.
     */
    public interface ItemActionListener {
        void onAction(Like like, View view);
    }

    private final int layoutRes;
    private final ItemActionListener listener;

    public UserListAdapter(Context context, int layoutRes, ArrayList<Like> items, ItemActionListener listener) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        final Like like = getItem(position);

        ((TextView) view.findViewById(R.id.username)).setText(like.getUsername() + ", " + like.getAge());
        ((TextView) view.findViewById(R.id.city)).setText(like.getCity());
        view.findViewById(R.id.online).setBackgroundResource(like.isOnline() ? R.drawable.ic_online_on : R.drawable.ic_online_off);
        view.findViewById(R.id.thumbs_up).setAlpha(0f);
        view.findViewById(R.id.thumbs_down).setAlpha(0f);

        final ImageView picture = (ImageView) view.findViewById(R.id.image);
        picture.setImageResource(R.drawable.profilepic_h);
        if (like.getProfilePic() != null) {
            ImageLoader.getInstance(getContext()).displayImage(picture, like.getProfilePic(), "xl");
        }
        // The name bar opens the profile; drags on the picture swipe the card.
        view.findViewById(R.id.details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(like, picture);
            }
        });
        return view;
    }
}
