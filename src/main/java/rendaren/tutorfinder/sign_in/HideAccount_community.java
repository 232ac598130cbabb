package rendaren.tutorfinder.sign_in;

/**
 * Hides the signed-in user's community profile.
 */
public class HideAccount_community extends HideAccount_tutor {

    public HideAccount_community() {
        statusField = "community";
    }
}
