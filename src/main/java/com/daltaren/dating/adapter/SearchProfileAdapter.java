package com.daltaren.dating.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.ChatActivity;
import com.daltaren.dating.ads.AdSettings;
import com.daltaren.dating.ads.MobileAdsManager;
import com.daltaren.dating.ads.listener.SimpleAdListener;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProfileAdapter extends RecyclerView.Adapter<SearchProfileAdapter.ProfileViewHolder> {
    private ArrayList<User> profiles = new ArrayList<>();

    private final Activity activity;
    private final ImageLoader imageLoader;
    private final OnProfileClickListener clickListener;
    private final DisplayMetrics metrics;
    private final boolean adsEnabled;
    private final MobileAdsManager adManager;
    private int extraAdCount = 0;


    public SearchProfileAdapter(Activity activity, OnProfileClickListener onClickListener) {
        this.activity = activity;
        clickListener = onClickListener;
        imageLoader = ImageLoader.getInstance(activity);
        JSONObject adSettings = AdSettings.getAdSettingsJson(activity);
        adsEnabled = !PreferencesHelper.getDefaultPreferences(activity).getBoolean("adfree_activated", false) && adSettings != null && adSettings.optBoolean("fan_active") && adSettings.optBoolean("search_native_active");
        metrics = AppUtils.getDisplayMetrics2(activity);
        adManager = MobileAdsManager.create(activity);
    }

    private void bindProfile(ProfileViewHolder holder, int position) {
        try {
            int countAds = 0;
            for (int i = 0; i < position; i++) {
                if (getItemViewType(i) == 1) {
                    countAds += 1;
                }
            }
            // Ad rows take adapter positions but hold no User, so the profile index is the adapter
            // position minus the ad rows before it. With ads on, position 9 has ads at 2 and 8
            // before it, which gives profile index 7.
            int profilesPosition = position - countAds;
            User profile = profiles.get(profilesPosition);
            holder.profile = profile;
            holder.name.setText(String.format(Locale.getDefault(), "%s, %d", profile.getUsername(), profile.getAge()));

            final String city = profile.getCity();
            // A distance of "0" means no distance is shown, and the row shows only the city.
            if (!profile.getDistance().equals("0")) {
                final String distanceString = AppUtils.formatDistanceString(activity, profile.getDistance());
                final String text = city + " · " + distanceString;
                // set text
                holder.city.setText(text);

                // compute Ellipsized city
                holder.city.post(() -> {
                    try {
                        Layout l = holder.city.getLayout();
                        if (l != null) {
                            int ellipsisCount = l.getEllipsisCount(0);
                            if (ellipsisCount > 0) {
                                // Runs after layout, and by then the holder may have been rebound
                                // to another profile, so this checks the holder's current profile
                                // and not the captured one.
                                if (!holder.profile.getDistance().equals("0")) {
                                    // Cuts the city by the hidden characters plus three for the
                                    // "..." added here. The distance suffix is kept whole, because
                                    // the ellipsis count only covers the text that was cut off.
                                    holder.city.setText(String.format(Locale.getDefault(), "%s... · %s", holder.profile.getCity().substring(0, holder.profile.getCity().length() - ellipsisCount - 3), AppUtils.formatDistanceString(activity, holder.profile.getDistance())));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                holder.city.setText(city);
            }

            // Resets to the placeholder first so a recycled row never briefly shows the previous
            // profile's photo.
            holder.photo.setImageResource(R.drawable.profilepic_h);
            holder.onlineDot.setImageResource(profile.isOnline() ? R.drawable.ic_online_on : R.drawable.ic_online_off);
            holder.verifiedBadge.setVisibility(profile.isVerified() ? View.VISIBLE : View.INVISIBLE);
            holder.chatButton.setOnClickListener(view -> openChat(profile, view));

            // LIKE
            if (profile.getLikeStatus() != null && profile.getLikeStatus().equals("YES")) {
                holder.likeIcon.setImageResource(R.drawable.ic_favorite_red_24dp);
            } else {
                holder.likeIcon.setImageResource(R.drawable.ic_favorite_border_white_24dp);
            }
            holder.matchBadge.setVisibility(profile.isMatch() ? View.VISIBLE : View.INVISIBLE);
            holder.likeButton.setOnClickListener(view -> toggleLike(holder, profile, profilesPosition, position, view));

            // IMAGE
            // below xhdpi load the small image (l), otherwise the xl version
            imageLoader.displayImage(holder.photo, profile.getProfilePic(), metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH ? "l" : "xl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openChat(User profile, View v) {
        ChatActivity.start(activity, profile);

    }

    private void toggleLike(ProfileViewHolder holder, User profile, int profilesPosition, int position, View v) {
        // optimistic ui
        holder.likeIcon.setImageResource(R.drawable.ic_favorite_red_24dp);

        // A null or "NO" status becomes "YES", and any other status becomes "NO".
        profile.sendLike(activity, profile.getLikeStatus() == null || profile.getLikeStatus().equals("NO") ? "YES" : "NO", new User.UserCallback() {
            @Override
            public void onUserUpdated(User profile) {
                try {
                    if (profile.isLiked()) {
                        AppUtils.showToastLong(activity, activity.getString(R.string.matchYouLike, profile.getUsername()));
                    }
                    holder.matchBadge.setVisibility(profile.isMatch() ? View.VISIBLE : View.INVISIBLE);
                    // update profile
                    profiles.set(profilesPosition, profile);
                    notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates the persisted "search_cache" JSON so cached results reflect the new i_like and
     * likes_me values. It does nothing if there is no cache, the user is null, or there is no
     * "search" array. A malformed entry is skipped without stopping the loop.
     */
    public static void updateSearchCache(Context context, User user) {
        // writes the like state of the user into the cached search results
        try {
            JSONObject searchCache = PreferencesHelper.getJsonPreference(context, "search_cache");
            if (searchCache != null && user != null) {
                JSONArray profiles = searchCache.optJSONArray("search");
                if (profiles != null) {
                    for (int i = 0; i < profiles.length(); i++) {
                        try {
                            JSONObject oneProfile = profiles.getJSONObject(i);
                            if (oneProfile.getString("id").equals(user.getUserIdText())) {
                                oneProfile.put("i_like", user.getLikeStatus());
                                oneProfile.put("likes_me", user.getLikesMe());
                                profiles.put(i, oneProfile);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    searchCache.put("search", profiles);
                    PreferencesHelper.getDefaultPreferences(context).edit().putString("search_cache", searchCache.toString()).apply();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<User> getProfiles() {
        return profiles;
    }

    @Override
    public int getItemCount() {
        // The count includes ad slots.
        return profiles.size() + extraAdCount;
    }

    @Override
    public int getItemViewType(int position) {
        // ads enabled and (first ad or  every 8th row (1 ad, 7 profiles)
        return adsEnabled && (position == 2 || (position > 0 && position % 8 == 0)) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final ProfileViewHolder holder, int position) {
        if (holder.viewType == 0) {
            // Uses the holder's current binding position and not the parameter, so the ad-offset
            // math sees the live position.
            bindProfile(holder, holder.getBindingAdapterPosition());
        } else if (holder.viewType == 1) {
            // Loads an ad only into an empty container. onViewRecycled clears it, so a recycled ad
            // row fetches a fresh ad.
            if (holder.adContainer.getChildCount() == 0) {
                SimpleAdListener adListener = new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        holder.itemView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed ad row is hidden, but it still takes its adapter position.
                        holder.itemView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                    }
                };
                adManager.showNativeAd(holder.adContainer, "search_native", adListener);
            }
        }
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.row_search_profile : R.layout.row_search_profile_ad;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ProfileViewHolder(viewType, view, clickListener);
    }

    @Override
    public void onViewRecycled(ProfileViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.adContainer != null) {
            holder.adContainer.setTag(null);
            holder.adContainer.removeAllViews();
        }
    }

    public void setProfiles(ArrayList<User> profiles) {
        this.profiles = profiles;
        updateAdCount();
    }

    private void updateAdCount() {
        // one slot per ad row (at 2 and every 8th row) among the profiles and ads
        int adCount = 0;
        for (int i = 0; i < getProfiles().size() + adCount; i++) {
            if (getItemViewType(i) == 1) adCount += 1;
        }
        // Prefetches only when ads are enabled and the count changed, which avoids repeat requests
        // when the same list size is set again.
        if (!adsEnabled || adCount == extraAdCount) return;
        extraAdCount = adCount;
        adManager.requestNative("search_native", extraAdCount);
    }

    public interface OnProfileClickListener {
        void onProfileClick(View v, ProfileViewHolder viewHolder);
    }

    public static final class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final int viewType;
        private OnProfileClickListener clickListener;
        private FrameLayout adContainer;
        public User profile;
        public ImageView photo;
        public TextView name;
        private ImageView onlineDot;
        private View verifiedBadge;
        private TextView city;
        private View chatButton;
        private View matchBadge;
        private View likeButton;
        private ImageView likeIcon;

        private ProfileViewHolder(int viewType, View itemView, OnProfileClickListener onClickListener) {
            super(itemView);
            this.viewType = viewType;
            CardView card = itemView.findViewById(R.id.card_view);

            // Ad rows bind only adContainer. Profile rows leave it null, which onViewRecycled
            // relies on.
            if (viewType == 1) {
                adContainer = itemView.findViewById(R.id.ad_container);
            } else {
                clickListener = onClickListener;
                card.setOnClickListener(this);
                name = itemView.findViewById(R.id.username);
                city = itemView.findViewById(R.id.city);
                photo = itemView.findViewById(R.id.image);
                onlineDot = itemView.findViewById(R.id.online);
                verifiedBadge = itemView.findViewById(R.id.verified);
                matchBadge = itemView.findViewById(R.id.match);
                chatButton = itemView.findViewById(R.id.buttonChat);
                likeButton = itemView.findViewById(R.id.buttonLike);
                likeIcon = itemView.findViewById(R.id.buttonLikeImage);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) clickListener.onProfileClick(v, this);
        }
    }
}
