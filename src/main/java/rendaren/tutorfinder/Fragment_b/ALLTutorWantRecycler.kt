/*
 * Lists tutors from the "want" side in rows built from model_all_tutors_want, filling name, job,
 * three subjects, city and photo for each UsersList entry. Creating a holder also records the
 * current user's uid, and the click handler forwards that uid to Public_tutor_profile_main. Each
 * bind hides the comment label first and starts an asynchronous read of the tutor's Comments
 * subcollection. The result is applied only if the holder still shows the same position.
 */
package rendaren.tutorfinder.Fragment_b

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore

import de.hdodenhof.circleimageview.CircleImageView

import rendaren.tutorfinder.R
import rendaren.tutorfinder.profile.Public_tutor_profile_main

/**
 * currentUserId and mAuth accept constructor values, but onCreateViewHolder overwrites both before
 * any row can be tapped.
 */
class ALLTutorWantRecycler( private val usersList : List<UsersList>,  private val context: Context,  private var currentUserId: String? = null, private var mAuth: FirebaseAuth? = null) : RecyclerView.Adapter<ALLTutorWantRecycler.ViewHolder>() {

    /**
     * Holds the row's views so binding doesn't search the layout again each time a row is reused.
     */
    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view){
        internal var name : TextView = view.findViewById(R.id.AlluserSingleName)
        internal var userJob : TextView = view.findViewById(R.id.AlluserSingleStatus)
        internal var userSubject_a : TextView = view.findViewById(R.id.subject_one)
        internal var userSubject_b : TextView = view.findViewById(R.id.subject_two)
        internal var userSubject_c : TextView = view.findViewById(R.id.subject_three)
        internal var userCity : TextView = view.findViewById(R.id.tutor_city)
        internal var  Coment_Count: TextView = view.findViewById(R.id.tutor_comment)

        internal var userImage : CircleImageView = view.findViewById(R.id.AlluserSingleImage)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // This adapter differs from ALLTutorRecycler only in this layout; the view ids looked up
        // in ViewHolder must exist in it.
        var v : View = LayoutInflater.from(parent.context).inflate(R.layout.model_all_tutors_want,parent,false)

        mAuth = FirebaseAuth.getInstance()
        // currentUserId is null when no user is signed in, and that null is what the "userid"
        // extra then carries.
        currentUserId = mAuth!!.currentUser?.uid

        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
       return usersList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var user : UsersList = usersList[position]
        holder.name.text = user.name
        holder.userJob.text = user.job
        holder.userSubject_a.text = user.subject_a
        holder.userSubject_b.text = user.subject_b
        holder.userSubject_c.text = user.subject_c
        holder.userCity.text = user.city


        // Loading on every bind makes sure a reused row never keeps the previous tutor's photo.
        Glide.with(context).load(user.image).into(holder.userImage)

        var firebaseFirestore = FirebaseFirestore.getInstance()



        // Open the tutor's public profile
        holder.itemView.setOnClickListener {
            var profileIntent = Intent(context , Public_tutor_profile_main::class.java )
            //we have to set flag , because we are going to call this from adapter . not from an activity

            profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The tutor is sent twice, as user_id under "user_id" and as id under "postID", beside
            // the viewer's uid.
            profileIntent.putExtra( "user_id",  user.user_id)
            profileIntent.putExtra("userid", currentUserId)
            profileIntent.putExtra("postID" , user.id)

            // now send to that activity
            context.startActivity(profileIntent)


        }


        //Count the comments
        holder.Coment_Count.visibility = View.GONE

        // The count comes from the Comments subcollection of Users/{user.id}. The row stays hidden
        // until it is known.
        val comments: CollectionReference = firebaseFirestore.collection("Users")
                .document(user.id.toString())
                .collection("Comments")

        // The callback arrives later, for success or failure, and must check whether the row still
        // belongs to this tutor.
        comments.get().addOnCompleteListener{task ->

            // A row rebound to another tutor meanwhile waits for that tutor's own count
            if (holder.adapterPosition != position) return@addOnCompleteListener

            if(task.isSuccessful){

                // The count is the number of documents returned. For example, 5 comments show "|
                // Comments: 5".
                var commentCount = task.result!!.size()
                // No comment documents keeps the label hidden instead of printing a zero.
                if(task.result!!.documents.isEmpty()){
                    holder.Coment_Count.visibility = View.GONE
                }else{
                    holder.Coment_Count.text = "| Comments: " + commentCount
                    holder.Coment_Count.visibility = View.VISIBLE
                }

            }else{
                // On a failed read the label stays hidden, the same as when there are no comments.
                holder.Coment_Count.visibility = View.GONE
            }
        }






    }




}
