package rendaren.tutorfinder.sign_in;

/**
 * Hides the signed-in user's tutor-want profile.
 */
public class HideAccount_tutorWant extends HideAccount_tutor {

    public HideAccount_tutorWant() {
        statusField = "tutorwantstatus";
    }
}
