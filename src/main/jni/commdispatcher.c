/*
 * Transfer engine of libshoutrcomms, behind net.sytaza.shoutrcomms.CommDispatcher.
 *
 * Tasks run one at a time, in the order they were dispatched, on the engine's own thread; a
 * server task serves each peer on a thread of its own. Every status event is
 * jni_updateCurrentCommShout, jni_addBlobToCurrentCommShout per blob, then jni_onRecvEvent or
 * jni_onSendEvent, under one lock so that the events of several threads do not mix.
 *
 * Wire protocol, over TCP to the server's port (system property net.sytaza.shoutrcomms.port,
 * else DEFAULT_PORT). A message is a u32 length and that many bytes; in it a string is a u16
 * length and its bytes, numbers are big-endian. Each connection does one command:
 *   client: HELLO  "SHR1", u8 command, user name, e-mail, maker, model, OS,
 *                  u16 n, n x u16 blob index (the selection, for CMD_RECV_BLOBSELECTION)
 *   server: BLOBS  user name, e-mail, maker, model, OS, u16 n, n x (name, MIME type, u64 size)
 *                  then the bytes of each blob in turn (none for CMD_RECV_BLOBHEADERS, and an
 *                  empty list for CMD_SEND_ALLBLOBS)
 *   client, for CMD_SEND_ALLBLOBS only: BLOBS with its own blobs and their bytes
 *   the side that received answers one byte 'K'; the server then keeps the connection until the
 *   client closes it, which a client awaiting the user's selection or quiz answer does only once it
 *   has it, so that it sees at once a server that goes away meanwhile.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <time.h>
#include <unistd.h>

#define DEFAULT_PORT 45877
#define IO_TIMEOUT_MS 20000
#define WAIT_ADDR_MS 30000
#define WAIT_PAYLOAD_MS 300000
#define PROGRESS_MS 250
#define MAX_MSG (1 << 20)
#define CHUNK 65536

#define TYPE_APSERVER 11
#define TYPE_APCLIENT 12
#define CMD_RECV_ALLBLOBS 0
#define CMD_RECV_BLOBHEADERS 1
#define CMD_RECV_BLOBSELECTION 2
#define CMD_SEND_ALLBLOBS 3

enum { OK, E_ERROR, E_GONE, E_TIMEOUT, E_NOSPACE, E_CANCEL };

int shoutid_tos(const char *s);

typedef struct {
	char *name, *mime, *path;	/* path: the local file, NULL until there is one */
	long long size, done;
} blob_t;

typedef struct task {
	long long id;
	int type, linger, cmd, port, peers, slaves;
	char *shout_id, *dir, *pass, *bssid, *me[5];
	blob_t *blobs;
	int nblobs;
	volatile int cancelled;
	char *addr, *payload;	/* from notifyCurrentTask */
	struct task *next;
} task_t;

static JavaVM *vm;
static jobject disp;
static jmethodID m_update, m_add, m_recv, m_send, m_ap_open, m_ap_close, m_sta_assoc,
		m_sta_disassoc, m_sta_ssid, m_crashed;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER, ev_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cond = PTHREAD_COND_INITIALIZER;
static task_t *queue, *current;
static int worker_running;

/* ---- helpers ---- */

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static char *sdup(const char *s)
{
	return strdup(s ? s : "");
}

static const char *base_name(const char *p)
{
	const char *s = strrchr(p, '/');
	return s ? s + 1 : p;
}

static void free_blobs(blob_t *b, int n)
{
	for (int i = 0; i < n; i++) {
		free(b[i].name);
		free(b[i].mime);
		free(b[i].path);
	}
	free(b);
}

static void free_strs(char **s, int n)
{
	for (int i = 0; i < n; i++)
		free(s[i]);
}

static void free_task(task_t *t)
{
	free(t->shout_id);
	free(t->dir);
	free(t->pass);
	free(t->bssid);
	free(t->addr);
	free(t->payload);
	free_strs(t->me, 5);
	free_blobs(t->blobs, t->nblobs);
	free(t);
}

static JNIEnv *attach(const char *name)
{
	JNIEnv *env;
	JavaVMAttachArgs args = { JNI_VERSION_1_6, (char *) name, NULL };
	(*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args);
	return env;
}

/* A Java exception in a callback cannot go on up the engine's thread: it becomes a crash report. */
static void check(JNIEnv *env)
{
	jthrowable ex = (*env)->ExceptionOccurred(env);
	if (!ex)
		return;
	(*env)->ExceptionClear(env);
	jmethodID ts = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ex), "toString", "()Ljava/lang/String;");
	jobject msg = (*env)->CallObjectMethod(env, ex, ts);
	(*env)->ExceptionClear(env);
	(*env)->CallVoidMethod(env, disp, m_crashed, msg);
	(*env)->ExceptionClear(env);
}

static jstring jstr(JNIEnv *env, const char *s)
{
	return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static char *cstr(JNIEnv *env, jstring s)
{
	if (!s)
		return sdup(NULL);
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = sdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* One status event: the shout, its blobs, then the state (arg1 for send events). */
static void emit(JNIEnv *env, task_t *t, char **peer, int letsdo, blob_t *b, int n, int state, int arg1)
{
	pthread_mutex_lock(&ev_lock);
	(*env)->PushLocalFrame(env, 32);
	(*env)->CallVoidMethod(env, disp, m_update, (jlong) t->id, jstr(env, t->shout_id), letsdo,
			(jlong) t->id, jstr(env, peer ? peer[0] : NULL), jstr(env, peer ? peer[1] : NULL),
			jstr(env, peer ? peer[2] : NULL), jstr(env, peer ? peer[3] : NULL),
			jstr(env, peer ? peer[4] : NULL));
	check(env);
	for (int i = 0; i < n; i++) {
		jstring name = jstr(env, b[i].path ? b[i].path : b[i].name), mime = jstr(env, b[i].mime);
		(*env)->CallVoidMethod(env, disp, m_add, name, mime, (jlong) b[i].size, (jlong) b[i].done);
		check(env);
		(*env)->DeleteLocalRef(env, name);
		(*env)->DeleteLocalRef(env, mime);
	}
	if (t->type == TYPE_APSERVER)
		(*env)->CallVoidMethod(env, disp, m_send, state, arg1);
	else
		(*env)->CallVoidMethod(env, disp, m_recv, state);
	check(env);
	(*env)->PopLocalFrame(env, NULL);
	pthread_mutex_unlock(&ev_lock);
}

/* Progress of one transfer: a WORKING event at most every PROGRESS_MS. */
typedef struct {
	JNIEnv *env;
	task_t *t;
	char **peer;
	int letsdo, state, arg1;
	blob_t *b;
	int n;
	long long last;
} prog_t;

static void progress(prog_t *p, int force)
{
	long long now = now_ms();
	if (p->state && (force || now - p->last >= PROGRESS_MS)) {
		p->last = now;
		emit(p->env, p->t, p->peer, p->letsdo, p->b, p->n, p->state, p->arg1);
	}
}

/* ---- socket I/O that a cancel interrupts ---- */

static int wait_fd(task_t *t, int fd, short events, int ms)
{
	for (int waited = 0; !t->cancelled; waited += 200) {
		struct pollfd p = { fd, events, 0 };
		int r = poll(&p, 1, 200);
		if (r > 0)
			return OK;
		if (r < 0 && errno != EINTR)
			return E_ERROR;
		if (waited >= ms)
			return E_TIMEOUT;
	}
	return E_CANCEL;
}

static int io(task_t *t, int fd, void *buf, size_t n, int write, int ms)
{
	char *p = buf;
	while (n > 0) {
		int r = wait_fd(t, fd, write ? POLLOUT : POLLIN, ms);
		if (r)
			return r;
		ssize_t k = write ? send(fd, p, n, MSG_NOSIGNAL | MSG_DONTWAIT) : recv(fd, p, n, MSG_DONTWAIT);
		if (k == 0)
			return E_GONE;
		if (k < 0) {
			if (errno == EINTR || errno == EAGAIN)
				continue;
			return errno == ECONNRESET || errno == EPIPE || errno == ENOTCONN ? E_GONE : E_ERROR;
		}
		p += k;
		n -= k;
	}
	return OK;
}

/* ---- messages ---- */

typedef struct {
	unsigned char *p;
	size_t n, cap;
	int bad;
} buf_t;

static void put(buf_t *b, const void *d, size_t n)
{
	if (b->n + n > b->cap) {
		b->cap = (b->n + n) * 2 + 64;
		b->p = realloc(b->p, b->cap);
	}
	memcpy(b->p + b->n, d, n);
	b->n += n;
}

static void put_num(buf_t *b, unsigned long long v, int len)
{
	unsigned char d[8];
	for (int i = len - 1; i >= 0; i--, v >>= 8)
		d[i] = v & 0xFF;
	put(b, d, len);
}

static void put_str(buf_t *b, const char *s)
{
	size_t n = strlen(s ? s : "");
	n = n > 0xFFFF ? 0xFFFF : n;
	put_num(b, n, 2);
	put(b, s, n);
}

static unsigned long long get_num(buf_t *b, int len)
{
	unsigned long long v = 0;
	if (b->n + len > b->cap) {
		b->bad = 1;
		return 0;
	}
	for (int i = 0; i < len; i++)
		v = v << 8 | b->p[b->n++];
	return v;
}

static char *get_str(buf_t *b)
{
	size_t n = get_num(b, 2);
	if (b->n + n > b->cap) {
		b->bad = 1;
		return sdup(NULL);
	}
	char *s = malloc(n + 1);
	memcpy(s, b->p + b->n, n);
	s[n] = 0;
	b->n += n;
	return s;
}

static int send_msg(task_t *t, int fd, buf_t *b)
{
	unsigned char len[4] = { b->n >> 24, b->n >> 16, b->n >> 8, b->n };
	int r = io(t, fd, len, 4, 1, IO_TIMEOUT_MS);
	if (!r)
		r = io(t, fd, b->p, b->n, 1, IO_TIMEOUT_MS);
	free(b->p);
	memset(b, 0, sizeof *b);
	return r;
}

/* Reads one message into b, for reading with get_*: b->n is the read position, b->cap the end. */
static int recv_msg(task_t *t, int fd, buf_t *b, int ms)
{
	unsigned char len[4];
	int r = io(t, fd, len, 4, 0, ms);
	memset(b, 0, sizeof *b);
	if (r)
		return r;
	b->cap = (size_t) len[0] << 24 | len[1] << 16 | len[2] << 8 | len[3];
	if (b->cap > MAX_MSG)
		return E_ERROR;
	b->p = malloc(b->cap + 1);
	return io(t, fd, b->p, b->cap, 0, IO_TIMEOUT_MS);
}

/* BLOBS: who sends, the headers, then (with data) the bytes of each blob. */
static int send_blobs(prog_t *pg, int fd, char **me, int data)
{
	buf_t m = { 0 };
	int r;
	for (int i = 0; i < 5; i++)
		put_str(&m, me[i]);
	put_num(&m, pg->n, 2);
	for (int i = 0; i < pg->n; i++) {
		put_str(&m, base_name(pg->b[i].name));
		put_str(&m, pg->b[i].mime);
		put_num(&m, pg->b[i].size, 8);
	}
	if ((r = send_msg(pg->t, fd, &m)) || !data)
		return r;
	progress(pg, 1);
	char *chunk = malloc(CHUNK);
	for (int i = 0; i < pg->n && !r; i++) {
		blob_t *b = &pg->b[i];
		int f = open(b->path ? b->path : b->name, O_RDONLY);
		if (f < 0)
			r = E_ERROR;
		while (!r && b->done < b->size) {
			ssize_t k = read(f, chunk, b->size - b->done < CHUNK ? b->size - b->done : CHUNK);
			if (k <= 0)
				r = E_ERROR;	/* the file got shorter than its header says */
			else if (!(r = io(pg->t, fd, chunk, k, 1, IO_TIMEOUT_MS))) {
				b->done += k;
				progress(pg, 0);
			}
		}
		if (f >= 0)
			close(f);
	}
	free(chunk);
	return r;
}

/* Reads a BLOBS message: the sender into who, its blobs into pg (files under dir, if any). */
static int recv_headers(prog_t *pg, int fd, char **who, const char *dir)
{
	buf_t m;
	int r = recv_msg(pg->t, fd, &m, IO_TIMEOUT_MS);
	if (!r) {
		free_strs(who, 5);
		for (int i = 0; i < 5; i++)
			who[i] = get_str(&m);
		pg->n = get_num(&m, 2);
		pg->b = calloc(pg->n + 1, sizeof(blob_t));
		for (int i = 0; i < pg->n; i++) {
			blob_t *b = &pg->b[i];
			b->name = get_str(&m);
			b->mime = get_str(&m);
			b->size = get_num(&m, 8);
			const char *base = base_name(b->name);
			if (dir && (b->path = malloc(strlen(dir) + strlen(base) + 8)))
				sprintf(b->path, "%s/%s", dir, *base && strcmp(base, ".") && strcmp(base, "..") ? base : "blob");
		}
		r = m.bad || m.n != m.cap ? E_ERROR : OK;
	}
	free(m.p);
	return r;
}

/* The bytes of the blobs in pg, written to their files, then the answer 'K'. */
static int recv_data(prog_t *pg, int fd, const char *dir)
{
	unsigned long long need = 0;
	struct statvfs fs;
	int r = OK;
	for (int i = 0; i < pg->n; i++)
		need += pg->b[i].size;
	if (!statvfs(dir, &fs) && (unsigned long long) fs.f_bavail * fs.f_frsize < need)
		return E_NOSPACE;
	progress(pg, 1);
	char *chunk = malloc(CHUNK);
	for (int i = 0; i < pg->n && !r; i++) {
		blob_t *b = &pg->b[i];
		int f = open(b->path, O_WRONLY | O_CREAT | O_TRUNC, 0644);
		if (f < 0)
			r = E_ERROR;
		while (!r && b->done < b->size) {
			size_t k = b->size - b->done < CHUNK ? b->size - b->done : CHUNK;
			if (!(r = io(pg->t, fd, chunk, k, 0, IO_TIMEOUT_MS))) {
				if (write(f, chunk, k) != (ssize_t) k)
					r = E_ERROR;
				b->done += k;
				progress(pg, 0);
			}
		}
		if (f >= 0)
			close(f);
	}
	free(chunk);
	return r ? r : io(pg->t, fd, "K", 1, 1, IO_TIMEOUT_MS);
}

static int recv_ack(task_t *t, int fd)
{
	char k = 0;
	int r = io(t, fd, &k, 1, 0, IO_TIMEOUT_MS);
	return r ? r : k == 'K' ? OK : E_ERROR;
}

/* ---- Java callbacks that return something ---- */

static int call_int(JNIEnv *env, jmethodID m, jstring a, jstring b)
{
	(*env)->PushLocalFrame(env, 8);
	int r = (*env)->CallIntMethod(env, disp, m, a, b);
	if ((*env)->ExceptionCheck(env))
		r = -1;
	check(env);
	(*env)->PopLocalFrame(env, NULL);
	return r;
}

static int call_bool(JNIEnv *env, jmethodID m, jstring a, jstring b, jstring c)
{
	(*env)->PushLocalFrame(env, 8);
	int r = (*env)->CallBooleanMethod(env, disp, m, a, b, c);
	if ((*env)->ExceptionCheck(env))
		r = 0;
	check(env);
	(*env)->PopLocalFrame(env, NULL);
	return r;
}

/* ---- server ---- */

typedef struct {
	task_t *t;
	int fd, slave;
} peer_arg;

static void *serve_peer(void *arg)
{
	peer_arg *a = arg;
	task_t *t = a->t;
	JNIEnv *env = attach("shoutrcomms-peer");
	char *who[5] = { 0 }, magic[5] = "";
	prog_t pg = { env, t, who, 0, 109, a->slave, NULL, 0, 0 };
	buf_t m;
	int r = recv_msg(t, a->fd, &m, IO_TIMEOUT_MS), sel;
	if (!r) {
		for (int i = 0; i < 4; i++)
			magic[i] = get_num(&m, 1);
		pg.letsdo = get_num(&m, 1);
		for (int i = 0; i < 5; i++)
			who[i] = get_str(&m);
		sel = get_num(&m, 2);
		pg.b = calloc(t->nblobs + 1, sizeof(blob_t));
		for (int i = 0; i < t->nblobs && pg.letsdo != CMD_SEND_ALLBLOBS; i++) {
			int k = pg.letsdo == CMD_RECV_BLOBSELECTION ? (i < sel ? (int) get_num(&m, 2) : t->nblobs) : i;
			if (k < t->nblobs) {
				pg.b[pg.n].name = sdup(t->blobs[k].name);
				pg.b[pg.n].mime = sdup(t->blobs[k].mime);
				pg.b[pg.n++].size = t->blobs[k].size;
			}
		}
		if (m.bad || strcmp(magic, "SHR1") || pg.letsdo > CMD_SEND_ALLBLOBS)
			r = E_ERROR;
	}
	free(m.p);
	if (!r)
		r = send_blobs(&pg, a->fd, t->me, pg.letsdo != CMD_RECV_BLOBHEADERS);
	if (!r && pg.letsdo == CMD_SEND_ALLBLOBS) {
		free_blobs(pg.b, pg.n);
		pg.b = NULL;
		if (!(r = recv_headers(&pg, a->fd, who, t->dir)))
			r = recv_data(&pg, a->fd, t->dir);
	} else if (!r && !(r = recv_ack(t, a->fd)))
		io(t, a->fd, magic, 1, 0, WAIT_PAYLOAD_MS);	/* until the client closes (see the protocol) */
	emit(env, t, who, pg.letsdo, pg.b, pg.n, r == OK ? 105 : r == E_GONE ? 107 : r == E_TIMEOUT ? 108 : 106, a->slave);
	close(a->fd);
	free_blobs(pg.b, pg.n);
	free_strs(who, 5);
	free(a);
	pthread_mutex_lock(&lock);
	t->peers--;
	pthread_cond_broadcast(&cond);
	pthread_mutex_unlock(&lock);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static int listen_on(int port)
{
	struct sockaddr_in sa = { .sin_family = AF_INET, .sin_port = htons(port), .sin_addr.s_addr = htonl(INADDR_ANY) };
	int one = 1, fd = socket(AF_INET, SOCK_STREAM | SOCK_CLOEXEC, 0);
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
	if (fd >= 0 && (bind(fd, (struct sockaddr *) &sa, sizeof sa) || listen(fd, 8))) {
		close(fd);
		fd = -1;
	}
	return fd;
}

static void run_server(JNIEnv *env, task_t *t)
{
	emit(env, t, NULL, CMD_SEND_ALLBLOBS, t->blobs, t->nblobs, 100, 0);
	(*env)->PushLocalFrame(env, 8);
	int r = call_int(env, m_ap_open, jstr(env, t->shout_id), jstr(env, t->pass));
	(*env)->PopLocalFrame(env, NULL);
	if (r) {
		emit(env, t, NULL, CMD_SEND_ALLBLOBS, t->blobs, t->nblobs, r == 3 ? 102 : 101, 0);
		return;
	}
	int lfd = listen_on(t->port), shown = -1;
	if (lfd < 0)
		t->cancelled = 1;
	for (long long start = now_ms(), left; !t->cancelled && (left = t->linger * 1000LL - (now_ms() - start)) > 0;) {
		if ((left + 999) / 1000 != shown)
			emit(env, t, NULL, CMD_SEND_ALLBLOBS, t->blobs, t->nblobs, 103, shown = (left + 999) / 1000);
		struct pollfd p = { lfd, POLLIN, 0 };
		int fd = poll(&p, 1, 200) > 0 ? accept4(lfd, NULL, NULL, SOCK_CLOEXEC) : -1;
		peer_arg *a = fd >= 0 ? malloc(sizeof *a) : NULL;
		pthread_t th;
		if (!a)
			continue;
		*a = (peer_arg) { t, fd, ++t->slaves };
		pthread_mutex_lock(&lock);
		t->peers++;
		if (pthread_create(&th, NULL, serve_peer, a)) {
			t->peers--;
			close(fd);
			free(a);
		} else
			pthread_detach(th);
		pthread_mutex_unlock(&lock);
	}
	if (lfd >= 0)
		close(lfd);
	pthread_mutex_lock(&lock);
	if (t->peers > 0) {
		pthread_mutex_unlock(&lock);
		emit(env, t, NULL, CMD_SEND_ALLBLOBS, t->blobs, t->nblobs, 103, -1);
		pthread_mutex_lock(&lock);
	}
	while (t->peers > 0)
		pthread_cond_wait(&cond, &lock);
	pthread_mutex_unlock(&lock);
	call_int(env, m_ap_close, NULL, NULL);
	emit(env, t, NULL, CMD_SEND_ALLBLOBS, t->blobs, t->nblobs, lfd < 0 ? 101 : 104, 0);
}

/* ---- client ---- */

/* Waits for what notifyCurrentTask brings into *slot; while waiting for the address, asks the
 * station for its SSID each second, which is where the app notices the gateway. The server sends
 * nothing more on the connection fd that is held meanwhile (-1: none), so a readable fd means the
 * server closed it: it is gone. */
static int wait_for(JNIEnv *env, task_t *t, char **slot, int ms, int fd)
{
	for (long long end = now_ms() + ms;;) {
		if (slot == &t->addr) {
			(*env)->PushLocalFrame(env, 8);
			(*env)->CallObjectMethod(env, disp, m_sta_ssid);
			check(env);
			(*env)->PopLocalFrame(env, NULL);
		}
		struct timespec ts;
		clock_gettime(CLOCK_REALTIME, &ts);
		ts.tv_sec++;
		pthread_mutex_lock(&lock);
		if (!*slot && !t->cancelled)
			pthread_cond_timedwait(&cond, &lock, &ts);
		int r = *slot ? OK : t->cancelled ? E_CANCEL : now_ms() >= end ? E_TIMEOUT : -1;
		pthread_mutex_unlock(&lock);
		struct pollfd p = { fd, POLLIN, 0 };
		if (r < 0 && poll(&p, 1, 0) > 0)
			r = E_GONE;
		if (r >= 0)
			return r;
	}
}

static int connect_to(task_t *t, int *out)
{
	struct sockaddr_in sa = { .sin_family = AF_INET, .sin_port = htons(t->port) };
	if (inet_pton(AF_INET, t->addr, &sa.sin_addr) != 1)
		return E_ERROR;
	for (long long end = now_ms() + WAIT_ADDR_MS;; usleep(500000)) {
		int fd = socket(AF_INET, SOCK_STREAM | SOCK_NONBLOCK | SOCK_CLOEXEC, 0), err = 0;
		socklen_t len = sizeof err;
		int r = connect(fd, (struct sockaddr *) &sa, sizeof sa) && errno != EINPROGRESS ? E_GONE
				: wait_fd(t, fd, POLLOUT, IO_TIMEOUT_MS);
		if (!r && !getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) && !err) {
			*out = fd;
			return OK;
		}
		close(fd);
		if (r == E_CANCEL || t->cancelled)
			return E_CANCEL;
		if (now_ms() >= end)
			return E_TIMEOUT;
	}
}

/* One connection with one command; sel is the selection, up is the blob to send (quiz answer);
 * with hold, a connection that went well stays open, in *hold. */
static int fetch(prog_t *pg, char **peer, int cmd, int *sel, int nsel, blob_t *up, int *hold)
{
	task_t *t = pg->t;
	buf_t m = { 0 };
	int fd, r = connect_to(t, &fd);
	if (r)
		return r;
	put(&m, "SHR1", 4);
	put_num(&m, cmd, 1);
	for (int i = 0; i < 5; i++)
		put_str(&m, t->me[i]);
	put_num(&m, nsel, 2);
	for (int i = 0; i < nsel; i++)
		put_num(&m, sel[i], 2);
	pg->letsdo = cmd;
	if (!(r = send_msg(t, fd, &m))) {
		prog_t server = { 0, t };
		r = recv_headers(cmd == CMD_SEND_ALLBLOBS ? &server : pg, fd, peer, cmd == CMD_RECV_BLOBHEADERS ? NULL : t->dir);
		free_blobs(server.b, server.n);
	}
	if (!r && cmd == CMD_SEND_ALLBLOBS) {
		prog_t mine = { 0, t, NULL, cmd, 0, 0, up, 1 };
		if (!(r = send_blobs(&mine, fd, t->me, 1)))
			r = recv_ack(t, fd);
	} else if (!r)
		r = cmd == CMD_RECV_BLOBHEADERS ? io(t, fd, "K", 1, 1, IO_TIMEOUT_MS) : recv_data(pg, fd, t->dir);
	if (r || !hold)
		close(fd);
	else
		*hold = fd;
	return r;
}

static void run_client(JNIEnv *env, task_t *t)
{
	char *peer[5] = { 0 };
	prog_t pg = { env, t, peer, t->cmd, 8, 0, NULL, 0, 0 };
	emit(env, t, NULL, t->cmd, NULL, 0, 1, 0);
	(*env)->PushLocalFrame(env, 8);
	/* in the order that StationCallback.associate takes: SSID, BSSID, key */
	int ok = call_bool(env, m_sta_assoc, jstr(env, t->shout_id), jstr(env, t->bssid), jstr(env, t->pass));
	(*env)->PopLocalFrame(env, NULL);
	if (!ok) {
		emit(env, t, NULL, t->cmd, NULL, 0, 2, 0);
		call_bool(env, m_sta_disassoc, NULL, NULL, NULL);
		return;
	}
	int held = -1, r = wait_for(env, t, &t->addr, WAIT_ADDR_MS, -1);
	if (!r)
		r = fetch(&pg, peer, t->cmd, NULL, 0, NULL, &held);
	if (!r && (t->cmd == CMD_RECV_BLOBHEADERS || shoutid_tos(t->shout_id) == 2)) {
		emit(env, t, peer, pg.letsdo, pg.b, pg.n, 9, 0);
		r = wait_for(env, t, &t->payload, WAIT_PAYLOAD_MS, held);
	}
	if (held >= 0)
		close(held);
	if (!r && t->cmd == CMD_RECV_BLOBHEADERS) {
		/* the selection: " i j k" */
		int *sel = malloc((pg.n + 1) * sizeof(int)), n = 0;
		for (char *p = t->payload, *e; n < pg.n; p = e) {
			long v = strtol(p, &e, 10);
			if (e == p)
				break;
			if (v >= 0 && v < pg.n)
				sel[n++] = v;
		}
		free_blobs(pg.b, pg.n);
		pg.b = NULL;
		pg.n = 0;
		if (n)
			r = fetch(&pg, peer, CMD_RECV_BLOBSELECTION, sel, n, NULL, NULL);
		free(sel);
	} else if (!r && shoutid_tos(t->shout_id) == 2) {
		/* the quiz answer: "<file>,<MIME type>", blank when there is none */
		char *comma = strrchr(t->payload, ',');
		struct stat st;
		if (comma) {
			*comma = 0;
			blob_t up = { t->payload, comma + 1, NULL, 0, 0 };
			if (!stat(t->payload, &st)) {
				up.size = st.st_size;
				r = fetch(&pg, peer, CMD_SEND_ALLBLOBS, NULL, 0, &up, NULL);
			}
		}
	}
	emit(env, t, peer, pg.letsdo, pg.b, pg.n, r == OK ? 3 : r == E_GONE ? 5 : r == E_TIMEOUT ? 6 : r == E_NOSPACE ? 7 : 4, 0);
	free_blobs(pg.b, pg.n);
	free_strs(peer, 5);
	call_bool(env, m_sta_disassoc, NULL, NULL, NULL);
}

/* ---- the task queue ---- */

static void *worker(void *unused)
{
	JNIEnv *env = attach("shoutrcomms");
	for (;;) {
		pthread_mutex_lock(&lock);
		task_t *t = current = queue;
		if (t)
			queue = t->next;
		else
			worker_running = 0;
		pthread_mutex_unlock(&lock);
		if (!t)
			break;
		if (t->type == TYPE_APSERVER)
			run_server(env, t);
		else
			run_client(env, t);
		pthread_mutex_lock(&lock);
		current = NULL;
		pthread_mutex_unlock(&lock);
		free_task(t);
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static void enqueue(JNIEnv *env, task_t *t)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	char *port = cstr(env, (*env)->CallStaticObjectMethod(env, sys, get, jstr(env, "net.sytaza.shoutrcomms.port")));
	t->port = *port ? atoi(port) : DEFAULT_PORT;
	free(port);
	pthread_t th;
	pthread_mutex_lock(&lock);
	task_t **p = &queue;
	while (*p)
		p = &(*p)->next;
	*p = t;
	if (!worker_running) {
		worker_running = !pthread_create(&th, NULL, worker, NULL);
		if (worker_running)
			pthread_detach(th);
	}
	pthread_mutex_unlock(&lock);
	if (!worker_running)
		(*env)->CallVoidMethod(env, disp, m_crashed, jstr(env, "shoutrcomms: cannot start the task thread"));
}

static void set_me(JNIEnv *env, task_t *t, jstring user, jstring email, jstring maker, jstring model, jstring os)
{
	jstring s[5] = { user, email, maker, model, os };
	for (int i = 0; i < 5; i++)
		t->me[i] = cstr(env, s[i]);
}

#define J(name) Java_net_sytaza_shoutrcomms_CommDispatcher_##name

/* Values come in the positions that RXTXService calls with: dir is the storage folder. */
JNIEXPORT void JNICALL J(dispatchServerTask)(JNIEnv *env, jobject o, jlong id, jobject shout, jstring dir,
		jstring pass, jint linger, jstring user, jstring email, jstring maker, jstring model, jstring os)
{
	task_t *t = calloc(1, sizeof *t);
	t->id = id;
	t->type = TYPE_APSERVER;
	t->linger = linger;
	t->dir = cstr(env, dir);
	t->pass = cstr(env, pass);
	set_me(env, t, user, email, maker, model, os);
	jclass cs = shout ? (*env)->GetObjectClass(env, shout) : NULL, list = NULL;
	jobject blobs = shout ? (*env)->CallObjectMethod(env, shout, (*env)->GetMethodID(env, cs, "getBlobs", "()Ljava/util/ArrayList;")) : NULL;
	t->shout_id = cstr(env, shout ? (*env)->CallObjectMethod(env, shout, (*env)->GetMethodID(env, cs, "getShoutId", "()Ljava/lang/String;")) : NULL);
	if (blobs)
		list = (*env)->GetObjectClass(env, blobs);
	t->nblobs = blobs ? (*env)->CallIntMethod(env, blobs, (*env)->GetMethodID(env, list, "size", "()I")) : 0;
	t->blobs = calloc(t->nblobs + 1, sizeof(blob_t));
	for (int i = 0; i < t->nblobs; i++) {
		jobject b = (*env)->CallObjectMethod(env, blobs, (*env)->GetMethodID(env, list, "get", "(I)Ljava/lang/Object;"), i);
		jclass cb = (*env)->GetObjectClass(env, b);
		t->blobs[i].name = cstr(env, (*env)->CallObjectMethod(env, b, (*env)->GetMethodID(env, cb, "getFileName", "()Ljava/lang/String;")));
		t->blobs[i].mime = cstr(env, (*env)->CallObjectMethod(env, b, (*env)->GetMethodID(env, cb, "getMimeType", "()Ljava/lang/String;")));
		t->blobs[i].size = (*env)->CallLongMethod(env, b, (*env)->GetMethodID(env, cb, "getFileSize", "()J"));
		(*env)->DeleteLocalRef(env, b);
		(*env)->DeleteLocalRef(env, cb);
	}
	enqueue(env, t);
}

/* Positions as RXTXService calls: dir, command, SSID, BSSID, previous SSID, key, then the user. */
JNIEXPORT void JNICALL J(dispatchClientTask)(JNIEnv *env, jobject o, jlong id, jobject shout, jstring dir,
		jint cmd, jstring ssid, jstring bssid, jstring previous, jstring pass, jstring user, jstring email,
		jstring maker, jstring model, jstring os)
{
	task_t *t = calloc(1, sizeof *t);
	t->id = id;
	t->type = TYPE_APCLIENT;
	t->cmd = cmd;
	t->dir = cstr(env, dir);
	t->shout_id = cstr(env, ssid);
	t->bssid = cstr(env, bssid);
	t->pass = cstr(env, pass);
	set_me(env, t, user, email, maker, model, os);
	enqueue(env, t);
}

JNIEXPORT jboolean JNICALL J(notifyCurrentTask)(JNIEnv *env, jobject o, jint what, jstring arg)
{
	jboolean ok = 0;
	pthread_mutex_lock(&lock);
	if (current && current->type == TYPE_APCLIENT && (what == 0 || what == 1)) {
		char **slot = what == 0 ? &current->addr : &current->payload;
		free(*slot);
		*slot = cstr(env, arg);
		pthread_cond_broadcast(&cond);
		ok = 1;
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT jlong JNICALL J(getCurrentTaskId)(JNIEnv *env, jobject o)
{
	pthread_mutex_lock(&lock);
	jlong id = current ? current->id : -1;
	pthread_mutex_unlock(&lock);
	return id;
}

JNIEXPORT jint JNICALL J(getCurrentTaskType)(JNIEnv *env, jobject o)
{
	pthread_mutex_lock(&lock);
	jint type = current ? current->type : -1;
	pthread_mutex_unlock(&lock);
	return type;
}

JNIEXPORT jboolean JNICALL J(cancelTask)(JNIEnv *env, jobject o, jlong id)
{
	jboolean ok = 0;
	pthread_mutex_lock(&lock);
	if (current && current->id == id) {
		current->cancelled = ok = 1;
		pthread_cond_broadcast(&cond);
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

JNIEXPORT void JNICALL J(init)(JNIEnv *env, jobject o)
{
	jclass c = (*env)->GetObjectClass(env, o);
	(*env)->GetJavaVM(env, &vm);
	disp = (*env)->NewGlobalRef(env, o);
	m_update = (*env)->GetMethodID(env, c, "jni_updateCurrentCommShout",
			"(JLjava/lang/String;IJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	m_add = (*env)->GetMethodID(env, c, "jni_addBlobToCurrentCommShout", "(Ljava/lang/String;Ljava/lang/String;JJ)V");
	m_recv = (*env)->GetMethodID(env, c, "jni_onRecvEvent", "(I)V");
	m_send = (*env)->GetMethodID(env, c, "jni_onSendEvent", "(II)V");
	m_ap_open = (*env)->GetMethodID(env, c, "jni_AP_open", "(Ljava/lang/String;Ljava/lang/String;)I");
	m_ap_close = (*env)->GetMethodID(env, c, "jni_AP_close", "()I");
	m_sta_assoc = (*env)->GetMethodID(env, c, "jni_Station_associate", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z");
	m_sta_disassoc = (*env)->GetMethodID(env, c, "jni_Station_disassociate", "()Z");
	m_sta_ssid = (*env)->GetMethodID(env, c, "jni_Station_getSSID", "()Ljava/lang/String;");
	m_crashed = (*env)->GetMethodID(env, c, "onNativeCrashed", "(Ljava/lang/String;)V");
}

/* Cancels the running task and drops the queued ones. */
JNIEXPORT void JNICALL J(shutdown)(JNIEnv *env, jobject o)
{
	pthread_mutex_lock(&lock);
	if (current)
		current->cancelled = 1;
	while (queue) {
		task_t *t = queue;
		queue = t->next;
		free_task(t);
	}
	pthread_cond_broadcast(&cond);
	pthread_mutex_unlock(&lock);
}
