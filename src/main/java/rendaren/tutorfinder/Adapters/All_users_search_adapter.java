/*
 * Lists search results as rows holding an avatar, a name and a job, taken from parallel lists by
 * the same position. The name list sets the row count, and each bind loads the image with Glide
 * and sets a tap handler that opens the community profile of that row's user.
 */
package rendaren.tutorfinder.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import rendaren.tutorfinder.R;
import rendaren.tutorfinder.profile.Public_Community_Profile;

public class All_users_search_adapter extends RecyclerView.Adapter<All_users_search_adapter.SearchViewHolder> {

    public Context context;
    ArrayList<String> Username;
    ArrayList<String> Job;
    ArrayList<String> profileImage;
    ArrayList<String> User_uid;

    /**
     * All four lists are read at one shared index, so each must hold at least as many entries as
     * username, which decides the row count.
     */
    public All_users_search_adapter(Context context, ArrayList<String> user_uid, ArrayList<String> username, ArrayList<String> job, ArrayList<String> profileImage) {
        this.context = context;
        Username = username;
        Job = job;
        this.profileImage = profileImage;
        User_uid = user_uid;
    }

    @NonNull
    @Override
    public All_users_search_adapter.SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the context given to the constructor rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.model_all_users_single_layout, parent, false);

        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, final int position) {

        holder.mUsername.setText(Username.get(position));
        holder.mSkill.setText(Job.get(position));
        final String user_id = User_uid.get(position);


        // Glide fetches the image at this position into the avatar view.
        Glide.with(context)
                .load(profileImage.get(position))
                .into(holder.mprofileImage);

        // Set again on every bind, so a recycled row opens the user it now shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(context, Public_Community_Profile.class);
                // Only the tapped user's id is passed, under "user_id".
                profileIntent.putExtra("user_id", user_id);
                context.startActivity(profileIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts only the name list; the other lists are not checked against it.
        return Username.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        ImageView mprofileImage;
        TextView mUsername;
        TextView mSkill;
        private View mView;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
            mprofileImage = itemView.findViewById(R.id.AlluserSingleImage);
            mUsername = itemView.findViewById(R.id.AlluserSingleName);
            mSkill = itemView.findViewById(R.id.AlluserSingleStatus);

        }
    }
}
