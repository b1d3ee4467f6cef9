/* Stand-in for the FMOD libraries (libfmod, libfmodstudio): empty, so that MainActivity's
 * System.loadLibrary calls succeed. */
