package androidx.navigation.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int action = 2130903042;
        public static final int argType = 2130903098;
        public static final int destination = 2130903220;
        public static final int enterAnim = 2130903261;
        public static final int exitAnim = 2130903264;
        public static final int launchSingleTop = 2130903338;
        public static final int mimeType = 2130903434;
        public static final int nullable = 2130903469;
        public static final int popEnterAnim = 2130903501;
        public static final int popExitAnim = 2130903502;
        public static final int popUpTo = 2130903503;
        public static final int popUpToInclusive = 2130903504;
        public static final int popUpToSaveState = 2130903505;
        public static final int restoreState = 2130903542;
        public static final int route = 2130903547;
        public static final int startDestination = 2130903590;
        public static final int uri = 2130903684;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] NavAction = new int[]{16842960, 2130903220, 2130903261, 2130903264, 2130903338, 2130903501, 2130903502, 2130903503, 2130903504, 2130903505, 2130903542};
        public static final int NavAction_android_id = 0;
        public static final int NavAction_destination = 1;
        public static final int NavAction_enterAnim = 2;
        public static final int NavAction_exitAnim = 3;
        public static final int NavAction_launchSingleTop = 4;
        public static final int NavAction_popEnterAnim = 5;
        public static final int NavAction_popExitAnim = 6;
        public static final int NavAction_popUpTo = 7;
        public static final int NavAction_popUpToInclusive = 8;
        public static final int NavAction_popUpToSaveState = 9;
        public static final int NavAction_restoreState = 10;
        public static final int[] NavArgument = new int[]{16842755, 16843245, 2130903098, 2130903469};
        public static final int NavArgument_android_defaultValue = 1;
        public static final int NavArgument_android_name = 0;
        public static final int NavArgument_argType = 2;
        public static final int NavArgument_nullable = 3;
        public static final int NavDeepLink_action = 1;
        public static final int NavDeepLink_android_autoVerify = 0;
        public static final int NavDeepLink_mimeType = 2;
        public static final int NavDeepLink_uri = 3;
        public static final int[] NavDeepLink = new int[]{16844014, 2130903042, 2130903434, 2130903684};
        public static final int[] NavGraphNavigator = new int[]{2130903590};
        public static final int NavGraphNavigator_startDestination = 0;
        public static final int Navigator_android_id = 1;
        public static final int Navigator_android_label = 0;
        public static final int Navigator_route = 2;
        public static final int[] Navigator = new int[]{16842753, 16842960, 2130903547};

        private styleable() {
        }
    }
}
