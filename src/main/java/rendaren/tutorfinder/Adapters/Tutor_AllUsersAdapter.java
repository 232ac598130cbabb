/*
 * Shows each user in the list as a row with a name and a small picture, and tapping a row opens
 * the public community profile for that user's id. A caller can pass a list of selected ids
 * through setSelectedIds, which rebinds every row. Selected rows get a grey background and the
 * rest keep the touch selector. While any id is selected, no row opens a profile.
 */
package rendaren.tutorfinder.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rendaren.tutorfinder.HelperClasses.Users;
import rendaren.tutorfinder.HelperUtils.GlideLoadImage;
import rendaren.tutorfinder.R;
import rendaren.tutorfinder.profile.Public_Community_Profile;

public class Tutor_AllUsersAdapter extends RecyclerView.Adapter<Tutor_AllUsersAdapter.UsersViewHolder> {

    /**
     * Rows are read from this list by position. It is stored as given, so later changes the caller
     * makes appear after a notify call.
     */
    private List<Users> users_list;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for colours, image
     * loading and starting the profile screen; RecyclerView creates a holder before it binds one,
     * so this is set before it is read.
     */
    private Context context;
    /**
     * Ids of users shown as selected. It starts empty, so at first every row opens its profile
     * when tapped.
     */
    private List<String> selectedIds = new ArrayList<>();


    public Tutor_AllUsersAdapter(List<Users> users_list){

        this.users_list = users_list;

    }

    @NonNull
    @Override
    public UsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_all_tutors, parent, false);
        context = parent.getContext();
        return new UsersViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull final UsersViewHolder holder, int position) {

        final Users users = users_list.get(holder.getAdapterPosition());

        String userName = users_list.get(position).getName();
        holder.userName.setText(userName);
        // Removes any background the layout gave the name view, so only the row background below
        // marks selection.
        holder.userName.setBackground(null);

        // Rows are recycled, so both branches set a background; without the else, a row that was
        // once grey would stay grey for the next user bound into it.
        if (selectedIds.contains(users.getUser_id())){

            holder.constraintLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.touch_grey));

        } else {

            holder.constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.touch_selector));
        }

        GlideLoadImage.loadSmallImage(context,holder.userImage, users_list.get(position).getImage(), users_list.get(position).getImage());
        // Captured for the click handler, so a tap opens the user this row was bound to.
        final String user_id = users_list.get(position).getUser_id();

        // Opening the profile is only allowed while no items are selected; otherwise a row bound
        // earlier drops the handler it was given then.
        if (selectedIds.size()==0){

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent public_profile = new Intent(context, Public_Community_Profile.class);
                    public_profile.putExtra("user_id", user_id);
                    context.startActivity(public_profile);

                }
            });
        } else {
            holder.mView.setOnClickListener(null);
        }

    }

    /**
     * The list is kept by reference and every row is rebound, because any row's background and
     * click handler can change; passing an empty list makes rows open profiles again.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * Reads from the same list the rows are bound from, so a position from the RecyclerView maps
     * to the user shown there.
     */
    public Users getItem(int position){
        return users_list.get(position);
    }

    @Override
    public int getItemCount() {
        return users_list.size();
    }


    /**
     * Looks up the row's views once, when the row is created, so that binding only sets their
     * values.
     */
    public class UsersViewHolder extends RecyclerView.ViewHolder{

        View mView;


        ConstraintLayout constraintLayout;

        CircleImageView userImage;
        TextView userName;
        TextView userJob,userSubject_a,userSubject_b,userSubject_c,Coment_Count;

        public UsersViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;

            constraintLayout = mView.findViewById(R.id.user_all_root_layout);

            userName = mView.findViewById(R.id.AlluserSingleName);
            userJob = mView.findViewById(R.id.AlluserSingleStatus);
            userSubject_a = mView.findViewById(R.id.subject_one);
            userSubject_b = mView.findViewById(R.id.subject_two);
            userSubject_c = mView.findViewById(R.id.subject_three);
            Coment_Count = mView.findViewById(R.id.tutor_comment);
            userImage = mView.findViewById(R.id.AlluserSingleImage);

        }


    }
}
