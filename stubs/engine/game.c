/*
 * Stand-in for the game's native engine (libgame), which can't be had here.
 * It implements the native methods of org.elmetra.lib.GameHelper through which Java reports
 * to the engine: each prints one line, the method's name and the JSON, through
 * java.lang.System.out looked up at each call (so that a test's System.setOut catches it).
 */
#include <jni.h>
#include <stdio.h>

static void print_line(JNIEnv *env, const char *method, jstring json)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass stream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
	const char *text = json ? (*env)->GetStringUTFChars(env, json, NULL) : "null";
	char line[4096];
	snprintf(line, sizeof line, "%s %s", method, text);
	if (json)
		(*env)->ReleaseStringUTFChars(env, json, text);
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_org_elmetra_lib_GameHelper_onLoginComplete(JNIEnv *env, jclass cls, jstring json)
{
	print_line(env, "onLoginComplete", json);
}

JNIEXPORT void JNICALL Java_org_elmetra_lib_GameHelper_onChargeComplete(JNIEnv *env, jclass cls, jstring json)
{
	print_line(env, "onChargeComplete", json);
}
