package rendaren.tutorfinder.profile;

import rendaren.tutorfinder.R;

/**
 * Another user's community profile (extra "user_id"): their photo, name and job.
 */
public class Public_Community_Profile extends Public_tutor_profile_main {

    public Public_Community_Profile() {
        layout = R.layout.public_community_profile;
    }
}
