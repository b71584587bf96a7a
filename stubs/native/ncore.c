/*
 * Plain stand-in for the SDK's core native library (NCore): the shared object model declared in
 * ncore.h (types, reference counts, properties, lists, errors, strings, buffers, streams, images,
 * sound buffers, BER-TLV objects, completed async operations) and the NCore exports the Java core
 * calls. Not the SDK's code.
 */
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include "ncore.h"

/* one instance layout for the byte-holding types: buffer, stream (pos), image (a = width, b = height),
   sound buffer (a = sample rate, data = 16-bit samples), BER-TLV */
typedef struct NBlob { NObj o; unsigned char *data; size_t size, pos; int a, b; } NBlob;
typedef struct NTypeObj { NObj o; NTypeInfo *info; } NTypeObj;
typedef struct NAsync { NObj o; NVal r; NTypeInfo *enum_type; NObj *error; } NAsync;

static void blob_dispose(NObj *o) { free(((NBlob *)o)->data); }
static void async_dispose(NObj *o) { NAsync *a = (NAsync *)o; nx_val_clear(&a->r); nx_unref(a->error); }

NTypeInfo NObjectTypeInfo = { "NObject", NULL, sizeof(NObj), NULL, NULL };
N_TYPE_INFO(NTypeTypeInfo, "NType", NObjectTypeInfo, NTypeObj, NULL)
N_TYPE_INFO(NModuleTypeInfo, "NModule", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NErrorTypeInfo, "NError", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NBufferTypeInfo, "NBuffer", NObjectTypeInfo, NBlob, blob_dispose)
N_TYPE_INFO(NStreamTypeInfo, "NStream", NObjectTypeInfo, NBlob, blob_dispose)
N_TYPE_INFO(NImageTypeInfo, "NImage", NObjectTypeInfo, NBlob, blob_dispose)
N_TYPE_INFO(NSoundBufferTypeInfo, "NSoundBuffer", NObjectTypeInfo, NBlob, blob_dispose)
N_TYPE_INFO(NPropertyBagTypeInfo, "NPropertyBag", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NExpandableObjectTypeInfo, "NExpandableObject", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NAsyncOperationTypeInfo, "NAsyncOperation", NObjectTypeInfo, NAsync, async_dispose)
N_TYPE_INFO(BERTLVTypeInfo, "BERTLV", NObjectTypeInfo, NBlob, blob_dispose)
N_TYPE_INFO(NValueTypeInfo, "NValue", NObjectTypeInfo, NObj, NULL)

const NListDesc NL_OBJ = { sizeof(NObj *), 0, {0}, 1, {0} };
const NListDesc NL_INT = { sizeof(int32_t), 0, {0}, 0, {0} };

/* ---- objects ---- */

NObj *nx_new(const NTypeInfo *type)
{
	NObj *o = calloc(1, type->size);
	if (!o) abort();
	o->type = type; o->refs = 1;
	return o;
}

NObj *nx_ref(NObj *o) { if (o) __atomic_add_fetch(&o->refs, 1, __ATOMIC_SEQ_CST); return o; }

void nx_unref(NObj *o)
{
	const NTypeInfo *t;
	if (!o || __atomic_sub_fetch(&o->refs, 1, __ATOMIC_SEQ_CST) > 0) return;
	/* the most derived dispose releases everything beyond NObj */
	for (t = o->type; t; t = t->base) if (t->dispose) { t->dispose(o); break; }
	while (o->lists) { NList *l = o->lists; o->lists = l->next; nx_list_free(l); }
	while (o->props) { NProp *p = o->props; o->props = p->next; nx_val_clear(&p->v); free(p->name); free(p); }
	free(o);
}

int nx_is(const NObj *o, const NTypeInfo *type)
{
	const NTypeInfo *t;
	for (t = o ? o->type : NULL; t; t = t->base) if (t == type) return 1;
	return 0;
}

static pthread_mutex_t type_lock = PTHREAD_MUTEX_INITIALIZER;

NObj *nx_type_obj(NTypeInfo *type)
{
	pthread_mutex_lock(&type_lock);
	if (!type->type_obj) { /* kept for good: the type holds one reference */
		type->type_obj = nx_new(&NTypeTypeInfo);
		((NTypeObj *)type->type_obj)->info = type;
	}
	pthread_mutex_unlock(&type_lock);
	return nx_ref(type->type_obj);
}

int nx_check(const NObj *o, const NTypeInfo *type)
{
	if (!o) return nx_error(N_E_ARGUMENT_NULL, "hObject");
	if (!nx_is(o, type)) return nx_error(N_E_ARGUMENT, "object of type %s is not a %s", o->type->name, type->name);
	return N_OK;
}

/* ---- errors ---- */

static __thread NObj *last_error;

NObj *nx_error_new(int code, const char *message)
{
	NObj *e = nx_new(&NErrorTypeInfo);
	nx_set_i(e, "Code", NV_I32, code);
	nx_set_s(e, "Message", message);
	return e;
}

int nx_error(int code, const char *fmt, ...)
{
	char msg[512];
	va_list ap;
	va_start(ap, fmt); vsnprintf(msg, sizeof msg, fmt, ap); va_end(ap);
	nx_unref(last_error);
	last_error = nx_error_new(code, msg);
	return code;
}

NObj *nx_last_error(void) { return nx_ref(last_error); }

/* ---- strings ---- */

char *nx_strdup(const char *s)
{
	char *d;
	if (!s) return NULL;
	if (!(d = strdup(s))) abort();
	return d;
}

static void *nx_alloc(size_t n) { void *p = malloc(n ? n : 1); if (!p) abort(); return p; }

/* ---- properties ---- */

NProp *nx_prop(NObj *o, const char *name, int create)
{
	NProp *p;
	for (p = o->props; p; p = p->next) if (!strcmp(p->name, name)) return p;
	if (!create) return NULL;
	p = calloc(1, sizeof *p);
	if (!p) abort();
	p->name = nx_strdup(name); p->next = o->props; o->props = p;
	return p;
}

void nx_val_clear(NVal *v)
{
	int i;
	free(v->s); nx_unref(v->o);
	if (v->kind == NV_STRS) for (i = 0; i < v->n; i++) free(((char **)v->p)[i]);
	if (v->kind == NV_OBJS) for (i = 0; i < v->n; i++) nx_unref(((NObj **)v->p)[i]);
	free(v->p);
	memset(v, 0, sizeof *v);
}

static int64_t f2i(double f) { return f != f ? 0 : f >= 9.2e18 ? INT64_MAX : f <= -9.2e18 ? INT64_MIN : (int64_t)f; }

static NVal *prop_reset(NObj *o, const char *name, int kind)
{
	NProp *p = nx_prop(o, name, 1);
	nx_val_clear(&p->v);
	p->v.kind = kind;
	return &p->v;
}

void nx_set_i(NObj *o, const char *name, int kind, int64_t v)
{
	NVal *p = prop_reset(o, name, kind);
	p->i = kind == NV_BOOL ? v != 0 : v; p->f = (double)p->i;
}
void nx_set_f(NObj *o, const char *name, int kind, double v)
{
	NVal *p = prop_reset(o, name, kind);
	p->f = kind == NV_F32 ? (float)v : v; p->i = f2i(v);
}
void nx_set_s(NObj *o, const char *name, const char *v) { prop_reset(o, name, NV_STR)->s = nx_strdup(v); }
void nx_set_o(NObj *o, const char *name, NObj *v) { prop_reset(o, name, NV_OBJ)->o = nx_ref(v); }
void nx_set_bytes(NObj *o, const char *name, const void *p, int n)
{
	NVal *v = prop_reset(o, name, NV_BYTES);
	v->p = nx_alloc(n); memcpy(v->p, p, n); v->n = n;
}

int64_t nx_get_i(NObj *o, const char *name) { NProp *p = nx_prop(o, name, 0); return p ? p->v.i : 0; }
double nx_get_f(NObj *o, const char *name) { NProp *p = nx_prop(o, name, 0); return p ? p->v.f : 0; }
const char *nx_get_s(NObj *o, const char *name) { NProp *p = nx_prop(o, name, 0); return p ? p->v.s : NULL; }
NObj *nx_get_o(NObj *o, const char *name) { NProp *p = nx_prop(o, name, 0); return p ? p->v.o : NULL; }
const void *nx_get_bytes(NObj *o, const char *name, int *n)
{
	NProp *p = nx_prop(o, name, 0);
	if (!p || p->v.kind != NV_BYTES) { if (n) *n = 0; return NULL; }
	if (n) *n = p->v.n;
	return p->v.p;
}

/* ---- lists ---- */

NList *nx_list(NObj *o, const char *name, const NListDesc *d)
{
	NList *l;
	for (l = o->lists; l; l = l->next) if (!strcmp(l->name, name)) return l;
	l = calloc(1, sizeof *l);
	if (!l) abort();
	l->name = nx_strdup(name); l->d = d; l->next = o->lists; o->lists = l; l->owner = o;
	return l;
}

void nl_copy_elem(const NListDesc *d, void *dst, const void *src)
{
	int i;
	memmove(dst, src, d->elem_size);
	for (i = 0; i < d->nstr; i++) { char **s = (char **)((char *)dst + d->str_off[i]); *s = nx_strdup(*s); }
	for (i = 0; i < d->nobj; i++) nx_ref(*(NObj **)((char *)dst + d->obj_off[i]));
}

void nl_free_elem(const NListDesc *d, void *elem)
{
	int i;
	for (i = 0; i < d->nstr; i++) { char **s = (char **)((char *)elem + d->str_off[i]); free(*s); *s = NULL; }
	for (i = 0; i < d->nobj; i++) { NObj **p = (NObj **)((char *)elem + d->obj_off[i]); nx_unref(*p); *p = NULL; }
}

#define ELEM(l, i) ((l)->data + (size_t)(i) * (l)->d->elem_size)

void nx_list_free(NList *l)
{
	l->ncbs = 0; /* the owner is going: no events */
	nl_clear(l);
	free(l->cbs); free(l->data); free(l->name); free(l);
}

int nl_listen(NList *l, NListChanged cb, int add)
{
	int k;
	if (add) {
		if (!(l->cbs = realloc(l->cbs, (l->ncbs + 1) * sizeof *l->cbs))) abort();
		l->cbs[l->ncbs++] = cb;
		return N_OK;
	}
	for (k = 0; k < l->ncbs; k++)
		if (l->cbs[k] == cb) { memmove(l->cbs + k, l->cbs + k + 1, (l->ncbs - k - 1) * sizeof *l->cbs); l->ncbs--; return N_OK; }
	return nx_error(N_E_ARGUMENT, "the callback is not registered");
}

/* calls each callback of the list with its own deep copy of the n elements at elems */
static void nl_changed(NList *l, int action, int i, const unsigned char *elems, int n)
{
	size_t es = l->d->elem_size;
	int k, j;
	for (k = 0; k < l->ncbs; k++) {
		unsigned char *b = n ? nx_alloc((size_t)n * es) : NULL;
		for (j = 0; j < n; j++) nl_copy_elem(l->d, b + j * es, elems + j * es);
		l->cbs[k](l->owner, action, i, b, n);
	}
}

static int nl_range(NList *l, int i, int n)
{
	return i < 0 || n < 0 || i > l->count - n ? nx_error(N_E_INDEX_OUT_OF_RANGE, "index %d is out of range [0, %d)", i, l->count) : N_OK;
}

static int nl_reserve(NList *l, int n)
{
	unsigned char *d;
	if (n <= l->capacity) return N_OK;
	if (!(d = realloc(l->data, (size_t)n * l->d->elem_size))) abort();
	l->data = d; l->capacity = n;
	return N_OK;
}

int nl_get(NList *l, int i, void *out)
{
	int c = nl_range(l, i, 1);
	if (!c) nl_copy_elem(l->d, out, ELEM(l, i));
	return c;
}

int nl_set(NList *l, int i, const void *in)
{
	unsigned char tmp[l->d->elem_size];
	int c = nl_range(l, i, 1);
	if (c) return c;
	nl_copy_elem(l->d, tmp, in); /* first, in case in aliases the old element */
	nl_free_elem(l->d, ELEM(l, i));
	memcpy(ELEM(l, i), tmp, l->d->elem_size);
	nl_changed(l, N_LREPLACED, i, ELEM(l, i), 1);
	return N_OK;
}

int nl_insert(NList *l, int i, const void *in)
{
	unsigned char tmp[l->d->elem_size];
	if (i < 0 || i > l->count) return nx_error(N_E_INDEX_OUT_OF_RANGE, "index %d is out of range [0, %d]", i, l->count);
	nl_copy_elem(l->d, tmp, in);
	nl_reserve(l, l->count < 4 ? 4 : l->count >= l->capacity ? l->capacity * 2 : l->capacity);
	memmove(ELEM(l, i + 1), ELEM(l, i), (size_t)(l->count - i) * l->d->elem_size);
	memcpy(ELEM(l, i), tmp, l->d->elem_size);
	l->count++;
	nl_changed(l, N_LADDED, i, ELEM(l, i), 1);
	return N_OK;
}

int nl_add(NList *l, const void *in, int *idx)
{
	if (idx) *idx = l->count;
	return nl_insert(l, l->count, in);
}

/* the removed elements are moved out, the callbacks told, and then released */
static int nl_take_out(NList *l, int i, int n, int action)
{
	size_t es = l->d->elem_size;
	unsigned char *old;
	int c = nl_range(l, i, n), k;
	if (c) return c;
	old = nx_alloc((size_t)n * es);
	memcpy(old, ELEM(l, i), (size_t)n * es);
	memmove(ELEM(l, i), ELEM(l, i + n), (size_t)(l->count - i - n) * es);
	l->count -= n;
	nl_changed(l, action, i, old, n);
	for (k = 0; k < n; k++) nl_free_elem(l->d, old + k * es);
	free(old);
	return N_OK;
}

int nl_remove_range(NList *l, int i, int n) { return nl_take_out(l, i, n, N_LREMOVED); }
int nl_remove(NList *l, int i) { return nl_remove_range(l, i, 1); }
int nl_clear(NList *l) { return nl_take_out(l, 0, l->count, N_LCLEARED); }

int nl_get_all(NList *l, void **out, int *count)
{
	int k;
	*count = l->count;
	*out = l->count ? nx_alloc((size_t)l->count * l->d->elem_size) : NULL;
	for (k = 0; k < l->count; k++) nl_copy_elem(l->d, (unsigned char *)*out + (size_t)k * l->d->elem_size, ELEM(l, k));
	return N_OK;
}

int nl_set_capacity(NList *l, int capacity)
{
	unsigned char *d;
	if (capacity < 0) return nx_error(N_E_ARGUMENT, "capacity is negative");
	if (capacity < l->count) capacity = l->count;
	if (capacity == 0) { free(l->data); l->data = NULL; l->capacity = 0; return N_OK; }
	if (!(d = realloc(l->data, (size_t)capacity * l->d->elem_size))) abort();
	l->data = d; l->capacity = capacity;
	return N_OK;
}

/* ---- buffers, streams, images, sound, BER-TLV, async ---- */

static NObj *blob_new(NTypeInfo *t, const void *data, size_t size, int a, int b)
{
	NBlob *o = (NBlob *)nx_new(t);
	o->data = nx_alloc(size);
	if (size) memcpy(o->data, data, size);
	o->size = size; o->a = a; o->b = b;
	return &o->o;
}

NObj *nx_buffer_new(const void *data, size_t size) { return blob_new(&NBufferTypeInfo, data, size, 0, 0); }
NObj *nx_stream_new(const void *data, size_t size) { return blob_new(&NStreamTypeInfo, data, size, 0, 0); }
NObj *nx_bertlv_new(const void *data, size_t size) { return blob_new(&BERTLVTypeInfo, data, size, 0, 0); }
NObj *nx_image_new(int width, int height, const unsigned char *pixels)
{
	return blob_new(&NImageTypeInfo, pixels, (size_t)width * height, width, height);
}
NObj *nx_sound_new(int sample_rate, const short *samples, int count)
{
	return blob_new(&NSoundBufferTypeInfo, samples, (size_t)count * sizeof(short), sample_rate, 0);
}

const unsigned char *nx_buffer_data(NObj *o, size_t *size) { if (size) *size = ((NBlob *)o)->size; return ((NBlob *)o)->data; }
const unsigned char *nx_bertlv_data(NObj *o, size_t *size) { return nx_buffer_data(o, size); }
const unsigned char *nx_image_pixels(NObj *o, int *width, int *height)
{
	if (width) *width = ((NBlob *)o)->a;
	if (height) *height = ((NBlob *)o)->b;
	return ((NBlob *)o)->data;
}
const short *nx_sound_samples(NObj *o, int *sample_rate, int *count)
{
	if (sample_rate) *sample_rate = ((NBlob *)o)->a;
	if (count) *count = (int)(((NBlob *)o)->size / sizeof(short));
	return (const short *)((NBlob *)o)->data;
}

int nx_stream_read_all(NObj *stream, unsigned char **data, size_t *size)
{
	NBlob *s = (NBlob *)stream;
	int c = nx_check(stream, &NStreamTypeInfo);
	if (c) return c;
	*size = s->size - s->pos;
	*data = nx_alloc(*size);
	memcpy(*data, s->data + s->pos, *size);
	s->pos = s->size;
	return N_OK;
}

NObj *nx_async_done(NVal *result, NTypeInfo *enum_type, NObj *error)
{
	NAsync *a = (NAsync *)nx_new(&NAsyncOperationTypeInfo);
	if (result) { a->r = *result; memset(result, 0, sizeof *result); }
	a->enum_type = enum_type; a->error = error;
	return &a->o;
}

/* ---- exports ---- */

#define NULL_ARG(p, name) if (!(p)) return nx_error(N_E_ARGUMENT_NULL, name);
#define CHECK(h, T) { int c_ = nx_check(h, &(T)); if (c_) return c_; }

N_TYPE_OF(NTypeTypeOf, NTypeTypeInfo)
N_TYPE_OF(NModuleTypeOf, NModuleTypeInfo)
N_TYPE_OF(NBufferTypeOf, NBufferTypeInfo)
N_TYPE_OF(NStreamTypeOf, NStreamTypeInfo)
N_TYPE_OF(NImageTypeOf, NImageTypeInfo)
N_TYPE_OF(NSoundBufferTypeOf, NSoundBufferTypeInfo)
N_TYPE_OF(NPropertyBagTypeOf, NPropertyBagTypeInfo)
N_TYPE_OF(NExpandableObjectTypeOf, NExpandableObjectTypeInfo)
N_TYPE_OF(NAsyncOperationTypeOf, NAsyncOperationTypeInfo)
N_TYPE_OF(BERTLVTypeOf, BERTLVTypeInfo)

N_API int NObjectRef(NObj *h) { NULL_ARG(h, "hObject") nx_ref(h); return N_OK; }
N_API int NObjectUnref(NObj *h) { nx_unref(h); return N_OK; }
N_API int NObjectGetType(NObj *h, NObj **r) { NULL_ARG(h, "hObject") NULL_ARG(r, "rhType") *r = nx_type_obj((NTypeInfo *)h->type); return N_OK; }
N_API int NObjectGetOwner(NObj *h, NObj **r) { NULL_ARG(h, "hObject") NULL_ARG(r, "rhOwner") *r = nx_ref(h->owner); return N_OK; }
N_API int NTypeGetBase(NObj *h, NObj **r)
{
	const NTypeInfo *b;
	CHECK(h, NTypeTypeInfo) NULL_ARG(r, "rhBase")
	b = ((NTypeObj *)h)->info->base;
	*r = b ? nx_type_obj((NTypeInfo *)b) : NULL;
	return N_OK;
}

N_API int NObjectGetProperty(NObj *h, const char *name, int kind, void *p)
{
	static const NVal none;
	NProp *pr;
	const NVal *v;
	int64_t i; double f;
	NULL_ARG(h, "hObject") NULL_ARG(name, "hName") NULL_ARG(p, "pValue")
	pr = nx_prop(h, name, 0);
	v = pr ? &pr->v : &none;
	i = v->i; f = v->f;
	if (v->kind == NV_STR && v->s) { /* a string read as a number or boolean */
		i = !strcmp(v->s, "true") ? 1 : strtoll(v->s, NULL, 0); f = !strcmp(v->s, "true") ? 1 : strtod(v->s, NULL);
	}
	switch (kind) {
	case NV_BOOL: *(int32_t *)p = i != 0 || f != 0; break;
	case NV_I8: *(int8_t *)p = (int8_t)i; break;
	case NV_I16: *(int16_t *)p = (int16_t)i; break;
	case NV_I32: *(int32_t *)p = (int32_t)i; break;
	case NV_I64: *(int64_t *)p = i; break;
	case NV_F32: *(float *)p = (float)f; break;
	case NV_F64: *(double *)p = f; break;
	case NV_STR: {
		char buf[64];
		if (v->kind == NV_STR || v->kind == NV_NONE || v->kind > NV_F64) { *(char **)p = nx_strdup(v->s); break; }
		if (v->kind == NV_BOOL) snprintf(buf, sizeof buf, "%s", i ? "true" : "false");
		else if (v->kind >= NV_F32) snprintf(buf, sizeof buf, "%.*g", v->kind == NV_F32 ? 9 : 17, f);
		else snprintf(buf, sizeof buf, "%lld", (long long)i);
		*(char **)p = nx_strdup(buf);
		break;
	}
	case NV_OBJ: *(NObj **)p = nx_ref(v->o); break;
	default: return nx_error(N_E_ARGUMENT, "property kind %d is not supported", kind);
	}
	return N_OK;
}

N_API int NObjectSetProperty(NObj *h, const char *name, int kind, const void *p)
{
	NULL_ARG(h, "hObject") NULL_ARG(name, "hName") NULL_ARG(p, "pValue")
	switch (kind) {
	case NV_BOOL: case NV_I32: nx_set_i(h, name, kind, *(const int32_t *)p); break;
	case NV_I8: nx_set_i(h, name, kind, *(const int8_t *)p); break;
	case NV_I16: nx_set_i(h, name, kind, *(const int16_t *)p); break;
	case NV_I64: nx_set_i(h, name, kind, *(const int64_t *)p); break;
	case NV_F32: nx_set_f(h, name, kind, *(const float *)p); break;
	case NV_F64: nx_set_f(h, name, kind, *(const double *)p); break;
	case NV_STR: nx_set_s(h, name, *(char *const *)p); break;
	case NV_OBJ: nx_set_o(h, name, *(NObj *const *)p); break;
	default: return nx_error(N_E_ARGUMENT, "property kind %d is not supported", kind);
	}
	return N_OK;
}

N_API int NErrorGetLast(NObj **r) { NULL_ARG(r, "rhError") *r = nx_last_error(); return N_OK; }
N_API int NErrorGetCode(NObj *h, int *r) { CHECK(h, NErrorTypeInfo) NULL_ARG(r, "rCode") *r = (int)nx_get_i(h, "Code"); return N_OK; }
N_API int NErrorGetMessage(NObj *h, char **r) { CHECK(h, NErrorTypeInfo) NULL_ARG(r, "rhMessage") *r = nx_strdup(nx_get_s(h, "Message")); return N_OK; }

N_API int NStringCreate(const char *s, char **r) { NULL_ARG(r, "rhValue") *r = nx_strdup(s); return N_OK; }
N_API int NStringFree(char *h) { free(h); return N_OK; }
N_API int NFree(void *p) { free(p); return N_OK; }

N_API int NBufferCreateFromData(const void *data, size_t size, NObj **r)
{
	NULL_ARG(r, "rhBuffer") if (size) NULL_ARG(data, "pData")
	*r = nx_buffer_new(data, size);
	return N_OK;
}
N_API int NBufferGetSize(NObj *h, size_t *r) { CHECK(h, NBufferTypeInfo) NULL_ARG(r, "rValue") nx_buffer_data(h, r); return N_OK; }
N_API int NBufferCopyTo(NObj *h, void *dst, size_t size)
{
	size_t n;
	const unsigned char *d;
	CHECK(h, NBufferTypeInfo) if (size) NULL_ARG(dst, "pDst")
	d = nx_buffer_data(h, &n);
	memcpy(dst, d, n < size ? n : size);
	return N_OK;
}
N_API int NStreamCreateFromBuffer(NObj *hBuffer, NObj **r)
{
	size_t n;
	const unsigned char *d;
	CHECK(hBuffer, NBufferTypeInfo) NULL_ARG(r, "rhStream")
	d = nx_buffer_data(hBuffer, &n);
	*r = nx_stream_new(d, n);
	return N_OK;
}
N_API int NImageCreateFromData(int width, int height, const unsigned char *pixels, NObj **r)
{
	NULL_ARG(pixels, "pixels") NULL_ARG(r, "rhImage")
	if (width <= 0 || height <= 0) return nx_error(N_E_ARGUMENT, "image size %dx%d is not positive", width, height);
	*r = nx_image_new(width, height, pixels);
	return N_OK;
}
N_API int NSoundBufferCreateFromSamples(int sampleRate, const short *samples, int count, NObj **r)
{
	NULL_ARG(r, "rhSoundBuffer") if (count) NULL_ARG(samples, "samples")
	if (sampleRate <= 0 || count < 0) return nx_error(N_E_ARGUMENT, "sample rate %d or count %d is invalid", sampleRate, count);
	*r = nx_sound_new(sampleRate, samples, count);
	return N_OK;
}
N_API int BERTLVCreateFromData(const void *data, size_t size, NObj **r)
{
	NULL_ARG(r, "rhBERTLV") if (size) NULL_ARG(data, "pData")
	*r = nx_bertlv_new(data, size);
	return N_OK;
}
N_API int BERTLVGetSize(NObj *h, size_t *r) { CHECK(h, BERTLVTypeInfo) NULL_ARG(r, "rValue") nx_bertlv_data(h, r); return N_OK; }
N_API int BERTLVCopyTo(NObj *h, void *dst, size_t size)
{
	size_t n;
	const unsigned char *d;
	CHECK(h, BERTLVTypeInfo) if (size) NULL_ARG(dst, "pDst")
	d = nx_bertlv_data(h, &n);
	memcpy(dst, d, n < size ? n : size);
	return N_OK;
}

#define ASYNC(h) ((NAsync *)(h))
#define N_ASYNC_GET(fn, ctype, expr) N_API int fn(NObj *h, ctype *r) { CHECK(h, NAsyncOperationTypeInfo) NULL_ARG(r, "rValue") *r = (expr); return N_OK; }
N_ASYNC_GET(NAsyncOperationIsDone, int, 1)
N_ASYNC_GET(NAsyncOperationGetError, NObj *, nx_ref(ASYNC(h)->error))
N_ASYNC_GET(NAsyncOperationGetResultKind, int, ASYNC(h)->r.kind)
N_ASYNC_GET(NAsyncOperationGetResultType, NObj *, (ASYNC(h)->r.kind == NV_I32 || ASYNC(h)->r.kind == NV_OBJS) && ASYNC(h)->enum_type ? nx_type_obj(ASYNC(h)->enum_type) : NULL)
N_ASYNC_GET(NAsyncOperationGetResultInt, int, (int)ASYNC(h)->r.i)
N_ASYNC_GET(NAsyncOperationGetResultObject, NObj *, nx_ref(ASYNC(h)->r.o))
N_API int NAsyncOperationGetResultArray(NObj *h, void **r, int *n)
{
	NVal *v;
	int k;
	CHECK(h, NAsyncOperationTypeInfo) NULL_ARG(r, "rarValues") NULL_ARG(n, "rCount")
	v = &ASYNC(h)->r;
	if (v->kind != NV_STRS && v->kind != NV_OBJS) return nx_error(N_E_INVALID_OPERATION, "the result is not an array");
	*n = v->n;
	*r = v->n ? nx_alloc((size_t)v->n * sizeof(void *)) : NULL;
	for (k = 0; k < v->n; k++)
		((void **)*r)[k] = v->kind == NV_STRS ? (void *)nx_strdup(((char **)v->p)[k]) : (void *)nx_ref(((NObj **)v->p)[k]);
	return N_OK;
}
