package rendaren.tutorfinder.profile;

/**
 * Another user's tutor-want profile: the same fields as their tutor profile.
 */
public class Public_tutorWant_profile_main extends Public_tutor_profile_main {
}
