/*
 * Shout IDs of libshoutrcomms: the Wi-Fi SSID that a sender's access point carries, so at most
 * 32 bytes. Layout (all ASCII but the tail):
 *   "~s"                     magic
 *   1 digit                  TOS * 4 + TOL
 *   6 digits                 time stamp in seconds (36 bits)         (TOS 0 and 1 only)
 *   7 counts                 contacts, dates, files, images, messages, songs, videos; each
 *                            one to three digits of 5 bits, high bits first, 32 added to each
 *                            digit that another follows (so a count is at most 32767)
 *   rest                     the user name (TOS 0, 1) or the description (TOS 2), cut to fit
 * Digits are base 64: 0-9, A-Z, a-z, '-', '_'.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define SSID_MAX 32
#define TOS_QUIZ 2

typedef struct {
	int tos, tol;
	long long ts;
	int counts[7];
	char name[SSID_MAX + 1];
} shout_id;

static const char DIGITS[] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";
static shout_id EMPTY = { -1 };

static int digit(char c)
{
	const char *p = c ? strchr(DIGITS, c) : NULL;
	return p ? (int) (p - DIGITS) : -1;
}

static int number(const char *s, int len, long long *out)
{
	long long v = 0;
	for (int i = 0; i < len; i++) {
		int d = digit(s[i]);
		if (d < 0)
			return -1;
		v = v * 64 + d;
	}
	*out = v;
	return 0;
}

static int put_number(char *s, long long v, int len)
{
	for (int i = len - 1; i >= 0; i--, v /= 64)
		s[i] = DIGITS[v % 64];
	return len;
}

/* Copies src into dst, cut to at most max bytes on a character boundary (modified UTF-8). */
static void copy_cut(char *dst, const char *src, int max)
{
	int n = 0;
	while (src[n]) {
		int len = 1;
		unsigned char c = src[n];
		if (c >= 0xE0)
			len = 3;
		else if (c >= 0xC0)
			len = 2;
		if (n + len > max)
			break;
		n += len;
	}
	/* a lone high surrogate (ED A0..AF) would split a supplementary character */
	if (n >= 3 && (unsigned char) src[n - 3] == 0xED && ((unsigned char) src[n - 2] & 0xF0) == 0xA0)
		n -= 3;
	memcpy(dst, src, n);
	dst[n] = 0;
}

/* Parses a shout ID at the start of s; returns 0, or -1 when s does not start with one. */
int shoutid_parse(const char *s, shout_id *id)
{
	long long v;
	int i = 3;
	memset(id, 0, sizeof *id);
	if (!s || strncmp(s, "~s", 2) || (v = digit(s[2])) < 0 || v / 4 > TOS_QUIZ)
		return -1;
	id->tos = v / 4;
	id->tol = v % 4;
	if (id->tos != TOS_QUIZ) {
		if (number(s + i, 6, &id->ts))
			return -1;
		i += 6;
		for (int k = 0; k < 7; k++) {
			int d = 32;
			for (int len = 0; d & 32; len++) {
				if ((d = digit(s[i++])) < 0 || len == 3)
					return -1;
				id->counts[k] = id->counts[k] << 5 | (d & 31);
			}
		}
	} else if (id->tol)
		return -1;
	copy_cut(id->name, s + i, SSID_MAX);
	return 0;
}

int shoutid_tos(const char *s)
{
	shout_id id;
	return shoutid_parse(s, &id) ? -1 : id.tos;
}

/* Writes the ID string into out (SSID_MAX + 1 bytes); the name is cut to what is left. */
static void format(const shout_id *id, char *out)
{
	int i = 3;
	out[0] = '~';
	out[1] = 's';
	out[2] = DIGITS[id->tos * 4 + id->tol];
	if (id->tos != TOS_QUIZ) {
		i += put_number(out + i, id->ts, 6);
		for (int k = 0; k < 7; k++) {
			int v = id->counts[k];
			if (v >= 1024)
				out[i++] = DIGITS[32 | v >> 10];
			if (v >= 32)
				out[i++] = DIGITS[32 | (v >> 5 & 31)];
			out[i++] = DIGITS[v & 31];
		}
	}
	copy_cut(out + i, id->name, SSID_MAX - i);
}

/* ---- JNI ---- */

static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static shout_id *self(JNIEnv *env, jobject o)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), "mNativeHandle", "J");
	shout_id *id = (shout_id *) (intptr_t) (*env)->GetLongField(env, o, f);
	return id ? id : &EMPTY;
}

static jlong from_string(JNIEnv *env, jstring s)
{
	shout_id *id = malloc(sizeof *id);
	const char *c = chars(env, s);
	if (shoutid_parse(c, id)) {
		*id = EMPTY;
		id->name[0] = 0;
	}
	release(env, s, c);
	return (jlong) (intptr_t) id;
}

static jlong from_data(JNIEnv *env, int tos, jstring name, jint tol, jlong ts, jint c0, jint c1,
		jint c2, jint c3, jint c4, jint c5, jint c6)
{
	shout_id *id = calloc(1, sizeof *id);
	int counts[7] = { c0, c1, c2, c3, c4, c5, c6 };
	char buf[SSID_MAX + 1];
	const char *c = chars(env, name);
	id->tos = tos;
	id->tol = tol < 0 || tol > 3 ? 0 : tol;
	id->ts = ts < 0 ? 0 : ts & ((1LL << 36) - 1);
	for (int k = 0; k < 7; k++)
		id->counts[k] = counts[k] < 0 ? 0 : counts[k] > 32767 ? 32767 : counts[k];
	copy_cut(id->name, c ? c : "", SSID_MAX);
	release(env, name, c);
	/* keep only what the SSID holds, so that parsing toString() gives the same name */
	format(id, buf);
	shoutid_parse(buf, id);
	return (jlong) (intptr_t) id;
}

static void free_id(jlong handle)
{
	free((void *) (intptr_t) handle);
}

static jstring to_string(JNIEnv *env, jobject o)
{
	char buf[SSID_MAX + 1] = "";
	shout_id *id = self(env, o);
	if (id->tos >= 0)
		format(id, buf);
	return (*env)->NewStringUTF(env, buf);
}

#define J(cls, name) Java_net_sytaza_shoutrcomms_shoutids_##cls##_##name

JNIEXPORT jboolean JNICALL J(GenericShoutID, isShoutID)(JNIEnv *env, jclass c, jstring s)
{
	const char *str = chars(env, s);
	jboolean r = shoutid_tos(str) >= 0;
	release(env, s, str);
	return r;
}

JNIEXPORT jint JNICALL J(GenericShoutID, getTOS)(JNIEnv *env, jclass c, jstring s)
{
	const char *str = chars(env, s);
	jint r = shoutid_tos(str);
	release(env, s, str);
	return r;
}

JNIEXPORT jlong JNICALL J(FileTransferShoutID, initFromData)(JNIEnv *env, jobject o, jstring name,
		jint tol, jlong ts, jint c0, jint c1, jint c2, jint c3, jint c4, jint c5, jint c6)
{
	return from_data(env, 0, name, tol, ts, c0, c1, c2, c3, c4, c5, c6);
}

JNIEXPORT jlong JNICALL J(SelectableFileTransferShoutID, initFromData)(JNIEnv *env, jobject o,
		jstring name, jint tol, jlong ts, jint c0, jint c1, jint c2, jint c3, jint c4, jint c5, jint c6)
{
	return from_data(env, 1, name, tol, ts, c0, c1, c2, c3, c4, c5, c6);
}

JNIEXPORT jlong JNICALL J(FileTransferShoutID, initFromString)(JNIEnv *env, jobject o, jstring s)
{
	return from_string(env, s);
}

JNIEXPORT jlong JNICALL J(SelectableFileTransferShoutID, initFromString)(JNIEnv *env, jobject o, jstring s)
{
	return from_string(env, s);
}

JNIEXPORT jlong JNICALL J(QuizShoutID, initFromString)(JNIEnv *env, jobject o, jstring s)
{
	return from_string(env, s);
}

/* A quiz ID whose description is data from the given character offset on. */
JNIEXPORT jlong JNICALL J(QuizShoutID, initFromData)(JNIEnv *env, jobject o, jstring data, jint offset)
{
	shout_id *id = calloc(1, sizeof *id);
	char buf[SSID_MAX + 1];
	const char *c = chars(env, data);
	const char *p = c ? c : "";
	for (int i = 0; i < offset && *p; i++)
		p += (unsigned char) *p >= 0xE0 ? 3 : (unsigned char) *p >= 0xC0 ? 2 : 1;
	id->tos = TOS_QUIZ;
	copy_cut(id->name, p, SSID_MAX);
	release(env, data, c);
	format(id, buf);
	shoutid_parse(buf, id);
	return (jlong) (intptr_t) id;
}

JNIEXPORT jboolean JNICALL J(FileTransferShoutID, isValid)(JNIEnv *env, jclass c, jstring s)
{
	const char *str = chars(env, s);
	int tos = shoutid_tos(str);
	release(env, s, str);
	return tos == 0 || tos == 1;
}

JNIEXPORT void JNICALL J(FileTransferShoutID, shutdown)(JNIEnv *env, jobject o, jlong h)
{
	free_id(h);
}

JNIEXPORT void JNICALL J(SelectableFileTransferShoutID, shutdown)(JNIEnv *env, jobject o, jlong h)
{
	free_id(h);
}

JNIEXPORT void JNICALL J(QuizShoutID, shutdown)(JNIEnv *env, jobject o, jlong h)
{
	free_id(h);
}

#define COUNT(name, k) \
	JNIEXPORT jint JNICALL J(FileTransferShoutID, name)(JNIEnv *env, jobject o) \
	{ \
		return self(env, o)->counts[k]; \
	}
COUNT(getCountOfContacts, 0)
COUNT(getCountOfDates, 1)
COUNT(getCountOfFiles, 2)
COUNT(getCountOfImages, 3)
COUNT(getCountOfMessages, 4)
COUNT(getCountOfSongs, 5)
COUNT(getCountOfVideos, 6)

JNIEXPORT jint JNICALL J(FileTransferShoutID, getTOS)(JNIEnv *env, jobject o)
{
	return self(env, o)->tos;
}

JNIEXPORT jint JNICALL J(SelectableFileTransferShoutID, getTOS)(JNIEnv *env, jobject o)
{
	return self(env, o)->tos;
}

JNIEXPORT jint JNICALL J(QuizShoutID, getTOS)(JNIEnv *env, jobject o)
{
	return self(env, o)->tos;
}

JNIEXPORT jlong JNICALL J(FileTransferShoutID, getTimeStamp)(JNIEnv *env, jobject o)
{
	return self(env, o)->ts;
}

JNIEXPORT jint JNICALL J(FileTransferShoutID, getTypeOfLock)(JNIEnv *env, jobject o)
{
	return self(env, o)->tol;
}

JNIEXPORT jstring JNICALL J(FileTransferShoutID, getUserName)(JNIEnv *env, jobject o)
{
	return (*env)->NewStringUTF(env, self(env, o)->name);
}

JNIEXPORT jstring JNICALL J(QuizShoutID, getDescription)(JNIEnv *env, jobject o)
{
	return (*env)->NewStringUTF(env, self(env, o)->name);
}

JNIEXPORT jstring JNICALL J(FileTransferShoutID, toString)(JNIEnv *env, jobject o)
{
	return to_string(env, o);
}

JNIEXPORT jstring JNICALL J(QuizShoutID, toString)(JNIEnv *env, jobject o)
{
	return to_string(env, o);
}
