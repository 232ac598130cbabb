/*
 * Binds tutor search results to rows showing name, job, three subjects, state, city and a picture
 * loaded with Glide. The results arrive as nine parallel string lists, one entry per tutor at the
 * same index. Tapping a row opens the public tutor profile, passing the row's user id and the
 * signed-in user's id as extras. The row count comes from the names list, so every other list must
 * hold at least as many entries.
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
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import rendaren.tutorfinder.R;
import rendaren.tutorfinder.profile.Public_tutor_profile_main;

public class Tutor_All_users_search_adapter extends RecyclerView.Adapter<Tutor_All_users_search_adapter.SearchViewHolder>{

    /**
     * Used to inflate rows, load images and start the profile screen.
     */
    public Context context;

    /**
     * Held by reference, not copied, so a caller that clears or refills its own lists and then
     * calls notifyDataSetChanged changes what this adapter shows.
     */
    ArrayList<String> Username,Job,profileImage,User_uid,Subjet_a,Subjet_b,Subjet_c,State,City;

    public Tutor_All_users_search_adapter(Context context, ArrayList<String> User_uid, ArrayList<String> Username, ArrayList<String> Job,
                                          ArrayList<String> profileImage, ArrayList<String> Subjet_a, ArrayList<String> Subjet_b, ArrayList<String> Subjet_c,ArrayList<String> State, ArrayList<String> City) {

        this.context = context;
        this.Username = Username;
        this.Job = Job;
        this.profileImage = profileImage;
        this.User_uid = User_uid;
        this.Subjet_a = Subjet_a;
        this.Subjet_b = Subjet_b;
        this.Subjet_c = Subjet_c;
        this.State = State;
        this.City = City;
    }

    /**
     * Overwritten with the signed-in user's id on every bind and read when a row is tapped.
     */
    private String currentUserId;
    private FirebaseAuth mAuth;

    @NonNull
    @Override

    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with false gives the row the parent's layout params without attaching
        // it; RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.model_all_tutors_search,parent,false);

        return new SearchViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, final int position) {

        holder.mUsername.setText(Username.get(position));
        holder.mJob.setText(Job.get(position));

        holder.mSubject_a.setText(Subjet_a.get(position));
        holder.mSubject_b.setText(Subjet_b.get(position));
        holder.mSubject_c.setText(Subjet_c.get(position));
        holder.mState.setText(State.get(position));
        holder.mCity.setText(City.get(position));


        // Captured for this bind, so a tap opens the tutor whose data this row currently shows.
        final String user_id = User_uid.get(position);

        mAuth = FirebaseAuth.getInstance();
        currentUserId = mAuth.getCurrentUser().getUid();

        // Glide loads the picture asynchronously, and a new load into a recycled view replaces the
        // earlier request for that view.
        Glide.with(context).load(profileImage.get(position)).into(holder.mprofileImage);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent public_profile = new Intent(context, Public_tutor_profile_main.class);
                public_profile.putExtra("user_id", user_id);
                // Two extras go to the profile screen: "user_id" is the tutor shown, and "userid"
                // is the user who is viewing.
                public_profile.putExtra("userid",currentUserId);

                context.startActivity(public_profile);

            }
        });


    }



    @Override
    public int getItemCount() {

        // The names list alone sets the row count; onBindViewHolder indexes the other eight lists
        // with the same position.
        return Username.size();

    }

    /**
     * Looks up the row's views once, when the row is created, so binding only sets their text and
     * image.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder{

        TextView mUsername;
        TextView mJob;
        ImageView mprofileImage;
        TextView mSubject_a;
        TextView mSubject_b;
        TextView mSubject_c;
        TextView mState;
        TextView mCity;


        private View mView;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;

            mprofileImage = mView.findViewById(R.id.AlluserSingleImage);
            mUsername = mView.findViewById(R.id.AlluserSingleName);
            mJob = mView.findViewById(R.id.AlluserSingleStatus);

            mSubject_a = mView.findViewById(R.id.subject_one);
            mSubject_b = mView.findViewById(R.id.subject_two);
            mSubject_c = mView.findViewById(R.id.subject_three);
            mState = mView.findViewById(R.id.tutor_state);
            mCity = mView.findViewById(R.id.tutor_city);



        }


    }

}
