package rendaren.tutorfinder.tools;

/**
 * Choices of the profile setup screens' spinners.
 */
public class All_spinners {

    public static String[] gender_spinner = {"Male", "Female", "Other"};

    public static String[] age_spinner = {"18 - 25", "26 - 35", "36 - 45", "46 - 60", "Over 60"};
}
