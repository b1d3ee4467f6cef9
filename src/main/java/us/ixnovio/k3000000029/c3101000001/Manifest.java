package us.ixnovio.k3000000029.c3101000001;

/**
 * Stub class to enable us to reference permissions not available to the SDK.
 */
public final class Manifest {

    public static final class permission {
        /**
         * Permission for receiving push messages.
         */
        public static final String C2D_MESSAGE = "us.ixnovio.k3000000029.c3101000001.permission.C2D_MESSAGE";
    }
}
