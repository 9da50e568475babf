/*
 * Stand-in for the MSA OAID SDK's native library (not served): an empty library, so that
 * System.loadLibrary("msaoaidsec") finds it. The identifiers come from the Java stand-in.
 */
int msaoaidsec_version(void) {
    return 1;
}
