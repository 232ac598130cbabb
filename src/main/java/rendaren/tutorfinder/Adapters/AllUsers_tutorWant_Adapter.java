/*
 * Binds a list of Users into rows of the model_all_tutors_want layout, showing name, three
 * subjects, city, a small avatar and a live comment count. Selection comes from outside through
 * setSelectedIds, which swaps in a list of user ids and redraws every row. A selected row turns
 * flat grey, and while any id is selected no row opens a profile on tap; with none selected, a tap
 * opens the public profile screen. Each view holder owns one Firestore snapshot listener on the
 * bound user's Comments subcollection, swapped at each bind. onCreateViewHolder must run before
 * any bind, because it fills the context, current user id and Firestore fields that binding reads.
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rendaren.tutorfinder.HelperClasses.Users;
import rendaren.tutorfinder.HelperUtils.GlideLoadImage;
import rendaren.tutorfinder.R;
import rendaren.tutorfinder.profile.Public_tutorWant_profile_main;

public class AllUsers_tutorWant_Adapter extends RecyclerView.Adapter<AllUsers_tutorWant_Adapter.UsersViewHolder> {

    /**
     * These four fields are set in onCreateViewHolder, not in the constructor, so they stay null
     * until the first holder is created.
     */
    private FirebaseAuth mAuth;
    private String currentUserId;
    private FirebaseFirestore firebaseFirestore;
    private Context context;

    private List<Users> users_list;
    /**
     * User ids of the selected rows, matched against each user's getUser_id; it starts empty, so
     * no row is grey and taps open profiles until setSelectedIds is called.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * Stores the caller's list reference itself, so later changes to that list show once the
     * adapter is notified.
     */
    public AllUsers_tutorWant_Adapter(List<Users> users_list) {
        this.users_list = users_list;
    }

    @NonNull
    @Override
    public AllUsers_tutorWant_Adapter.UsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_all_tutors_want, parent, false);

        // Used later for colours, drawables, image loading and starting the profile activity.
        context = parent.getContext();

        mAuth = FirebaseAuth.getInstance();
        // The signed-in user's uid, refreshed on every holder creation and sent as the "userid"
        // extra.
        currentUserId = mAuth.getCurrentUser().getUid();
        firebaseFirestore = FirebaseFirestore.getInstance();


        return new AllUsers_tutorWant_Adapter.UsersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AllUsers_tutorWant_Adapter.UsersViewHolder holder, final int position) {
        // Only this user's id is read from it, for the selection test below.
        final Users users = users_list.get(holder.getAdapterPosition());


        holder.userName.setText(users_list.get(position).getName());
        holder.userSubject_a.setText(users_list.get(position).getSubject_a());
        holder.userSubject_b.setText(users_list.get(position).getSubject_b());
        holder.userSubject_c.setText(users_list.get(position).getSubject_c());
        holder.userCity.setText(users_list.get(position).getCity());
        holder.userName.setBackground(null);
        holder.userSubject_a.setBackground(null);
        holder.userSubject_b.setBackground(null);
        holder.userSubject_c.setBackground(null);
        holder.userCity.setBackground(null);
        // The else branch restores the selector drawable, because a recycled row may still be grey
        // from a user that was selected before.
        if(selectedIds.contains(users.getUser_id())) {
            holder.constraintLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.touch_grey));
        } else {
            holder.constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.touch_selector_tutor));
        }

        GlideLoadImage.loadSmallImage(context,holder.userImage,users_list.get(position).getImage() , users_list.get(position).getImage());
        // Final so the click listener and the Firestore path below can capture it.
        final String user_id = users_list.get(position).getUser_id();



        // Profile opens on tap only while nothing is selected; otherwise a row bound earlier drops
        // the handler it was given then.
        if(selectedIds.size() == 0) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // "user_id" carries the tapped row's user and "userid" the signed-in user, so
                    // the profile screen gets both.
                    Intent profileIntent = new Intent(context, Public_tutorWant_profile_main.class);
                    profileIntent.putExtra("user_id", user_id);
                    profileIntent.putExtra("userid", currentUserId);
                    context.startActivity(profileIntent);
                }
            });
        } else {
            holder.mView.setOnClickListener(null);
        }


        // Listens to this user's Comments subcollection and rewrites the count on every change,
        // in place of the listener for the one the row showed before.
        // For example, 3 comment documents give "|  Comments: 3".
        if (holder.commentListener != null) {
            holder.commentListener.remove();
        }
        // The registration is kept on the holder so that the next bind, or a rebind after
        // setSelectedIds, can remove it.
        holder.commentListener = firebaseFirestore.collection("Users").document(user_id).collection("Comments").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@javax.annotation.Nullable QuerySnapshot queryDocumentSnapshots, @javax.annotation.Nullable FirebaseFirestoreException e) {


                // On an error the callback returns early, so the count already shown stays as it
                // was.
                if(e != null){

                    return;
                }

                // With no comments the count is cleared, since a recycled row may show another one.
                if(!queryDocumentSnapshots.isEmpty()){
                    int countT = queryDocumentSnapshots.size();
                    holder.Coment_Count.setText("|  Comments: "+ countT);

                } else {
                    holder.Coment_Count.setText("");
                }
            }
        });


    }

    /**
     * Replaces the list by reference and rebinds every row, which recomputes backgrounds and tap
     * handlers; passing an empty list brings back profile taps, and each rebind also re-registers
     * the comment listeners.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * Reads straight from the backing list, so a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public Users getItem(int position) {
        return users_list.get(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list's size.
        return users_list.size();
    }

    /**
     * Caches the row's view lookups once so binding only sets values; commentListener is null
     * until the first bind.
     */
    public class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        TextView userSubject_a;
        TextView userSubject_b;
        TextView userSubject_c;
        TextView userCity;
        TextView Coment_Count;
        CircleImageView userImage;
        View mView;
        ConstraintLayout constraintLayout;
        /**
         * Live Firestore registration for the comments of the user this row currently shows.
         */
        ListenerRegistration commentListener;

        public UsersViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
            constraintLayout = mView.findViewById(R.id.user_all_root_layout);

            userName = mView.findViewById(R.id.AlluserSingleName);
            userSubject_a = mView.findViewById(R.id.subject_one);
            userSubject_b = mView.findViewById(R.id.subject_two);
            userSubject_c = mView.findViewById(R.id.subject_three);
            userCity = mView.findViewById(R.id.tutor_city);

            Coment_Count = mView.findViewById(R.id.tutor_comment);
            userImage =  mView.findViewById(R.id.AlluserSingleImage);

        }
    }
}
