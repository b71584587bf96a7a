/*
 * Plain stand-in for the SDK's core native library (NCore): the shared object model that every
 * stand-in library links to. Not the SDK's code; it does the plain work that the Java layer needs.
 *
 * Conventions (the Java side relies on them):
 * - Every export returns int: N_OK (0) or a negative N_E_* code; on failure the thread's last
 *   error (an NError object with the code and a message) is set, NErrorGetLast reads it.
 * - HNObject is an NObj *. Out handles (NObj **) carry a new reference the caller must unref.
 * - HNString is a char * to a malloc'd, NUL-terminated UTF-8 string (NULL is the null string).
 *   Out strings are new copies the caller frees (NStringFree); in strings are copied.
 * - Booleans are int32 (0/1). NativeSize is size_t.
 * - Arrays returned through (void **, int *) are malloc'd blocks freed with NFree after the
 *   caller released their elements (objects unref'd, strings NStringFree'd, structures' strings).
 * - Structures are passed by pointer in a C layout equal to the Java *Data class's layout.
 */
#ifndef NCORE_H
#define NCORE_H

#include <stddef.h>
#include <stdint.h>
#include <string.h>

#define N_API __attribute__((visibility("default")))

#define N_OK 0
#define N_E_FAILED (-1)
#define N_E_ARGUMENT_NULL (-2)
#define N_E_ARGUMENT (-3)
#define N_E_INVALID_OPERATION (-4)
#define N_E_INDEX_OUT_OF_RANGE (-5)
#define N_E_IO (-6)
#define N_E_FORMAT (-8)

typedef struct NObj NObj;
typedef struct NTypeInfo NTypeInfo;

struct NTypeInfo {
	const char *name;
	const NTypeInfo *base;        /* NULL only for NObject */
	size_t size;                  /* size of the instance struct, at least sizeof(NObj) */
	void (*dispose)(NObj *);      /* releases what the subtype holds beyond NObj, may be NULL */
	NObj *type_obj;               /* the type's own object, made on first TypeOf */
};

/* value kinds of properties and async results */
enum { NV_NONE = 0, NV_BOOL, NV_I8, NV_I16, NV_I32, NV_I64, NV_F32, NV_F64, NV_STR, NV_OBJ, NV_BYTES, NV_STRS, NV_OBJS };

typedef struct NVal {
	int kind;
	int64_t i;      /* integral kinds (and BOOL) */
	double f;       /* F32, F64; also set for integral kinds */
	char *s;        /* STR */
	NObj *o;        /* OBJ (one reference held) */
	void *p; int n; /* BYTES (n bytes), STRS (char *[n]), OBJS (NObj *[n], references held) */
} NVal;

typedef struct NProp { char *name; NVal v; struct NProp *next; } NProp;

/* a list of fixed-size elements; strings and objects inside an element are deep-copied in and out */
typedef struct NListDesc {
	size_t elem_size;
	int nstr; size_t str_off[8];  /* char * members */
	int nobj; size_t obj_off[2];  /* NObj * members */
} NListDesc;
/* a collection-changed callback: the owner object (borrowed), the action (N_LADDED, N_LREMOVED, N_LREPLACED,
   N_LCLEARED), the index, and a malloc'd block of deep copies of the count items concerned, which the callee
   releases (objects unref'd, strings NStringFree'd) and frees with NFree */
typedef void (*NListChanged)(NObj *owner, int action, int index, void *items, int count);
enum { N_LADDED, N_LREMOVED, N_LREPLACED, N_LCLEARED };
typedef struct NList {
	char *name; const NListDesc *d; int count, capacity; unsigned char *data; struct NList *next;
	NObj *owner;                  /* weak: the object that holds the list */
	NListChanged *cbs; int ncbs;  /* the registered collection-changed callbacks */
} NList;

extern const NListDesc NL_OBJ;  /* NObj * elements */
extern const NListDesc NL_INT;  /* int32 elements */

struct NObj {
	const NTypeInfo *type;
	int refs;
	NObj *owner;                  /* weak: the object that holds this one, or NULL */
	NProp *props;
	NList *lists;
};

extern NTypeInfo NObjectTypeInfo, NTypeTypeInfo, NModuleTypeInfo, NErrorTypeInfo, NBufferTypeInfo,
	NStreamTypeInfo, NImageTypeInfo, NSoundBufferTypeInfo, NPropertyBagTypeInfo, NExpandableObjectTypeInfo,
	NAsyncOperationTypeInfo, BERTLVTypeInfo, NValueTypeInfo;

/* objects */
NObj *nx_new(const NTypeInfo *type);              /* zeroed instance of type->size, refs 1 */
NObj *nx_ref(NObj *o);                            /* NULL-safe, returns o */
void nx_unref(NObj *o);                           /* NULL-safe; frees at 0 (dispose, props, lists) */
int nx_is(const NObj *o, const NTypeInfo *type);  /* o is of type or a subtype */
NObj *nx_type_obj(NTypeInfo *type);               /* the type's object (a new reference) */
int nx_check(const NObj *o, const NTypeInfo *type); /* N_OK, or sets the error for NULL / wrong type */

/* errors */
int nx_error(int code, const char *fmt, ...);     /* sets the thread's last error, returns code */
NObj *nx_error_new(int code, const char *message);/* a new NError object */
NObj *nx_last_error(void);                         /* a new reference to the last error, or NULL */

/* strings */
char *nx_strdup(const char *s);                   /* NULL-safe */

/* properties: unset numeric properties read 0, unset strings and objects read NULL */
NProp *nx_prop(NObj *o, const char *name, int create);
void nx_set_i(NObj *o, const char *name, int kind, int64_t v);
void nx_set_f(NObj *o, const char *name, int kind, double v);
void nx_set_s(NObj *o, const char *name, const char *v);   /* copies */
void nx_set_o(NObj *o, const char *name, NObj *v);         /* takes a new reference */
void nx_set_bytes(NObj *o, const char *name, const void *p, int n);
int64_t nx_get_i(NObj *o, const char *name);
double nx_get_f(NObj *o, const char *name);
const char *nx_get_s(NObj *o, const char *name);           /* borrowed */
NObj *nx_get_o(NObj *o, const char *name);                 /* borrowed */
const void *nx_get_bytes(NObj *o, const char *name, int *n); /* borrowed, NULL if unset */
void nx_val_clear(NVal *v);

/* lists, found by name on an object and made on first use */
NList *nx_list(NObj *o, const char *name, const NListDesc *d);
void nx_list_free(NList *l);
int nl_get(NList *l, int i, void *out);            /* deep copy out */
int nl_set(NList *l, int i, const void *in);       /* deep copy in, releases the old element */
int nl_add(NList *l, const void *in, int *idx);    /* idx may be NULL */
int nl_insert(NList *l, int i, const void *in);
int nl_remove(NList *l, int i);
int nl_remove_range(NList *l, int i, int n);
int nl_clear(NList *l);
int nl_get_all(NList *l, void **out, int *count);  /* malloc'd block of deep copies */
int nl_set_capacity(NList *l, int capacity);       /* never below count */
int nl_listen(NList *l, NListChanged cb, int add);  /* registers or unregisters a callback */
void nl_copy_elem(const NListDesc *d, void *dst, const void *src);  /* deep copy one element */
void nl_free_elem(const NListDesc *d, void *elem);                  /* release one element's content */

/* buffers, streams, images, sound buffers, BER-TLV objects, async operations */
NObj *nx_buffer_new(const void *data, size_t size);        /* copies */
const unsigned char *nx_buffer_data(NObj *buffer, size_t *size);
NObj *nx_stream_new(const void *data, size_t size);        /* an in-memory stream over a copy */
int nx_stream_read_all(NObj *stream, unsigned char **data, size_t *size); /* the unread rest, malloc'd; advances to the end */
NObj *nx_image_new(int width, int height, const unsigned char *pixels);  /* 8-bit grayscale, copies */
const unsigned char *nx_image_pixels(NObj *image, int *width, int *height);
NObj *nx_sound_new(int sample_rate, const short *samples, int count);    /* copies */
const short *nx_sound_samples(NObj *sound, int *sample_rate, int *count);
NObj *nx_bertlv_new(const void *data, size_t size);
const unsigned char *nx_bertlv_data(NObj *tlv, size_t *size);
/* a completed async operation; result kinds NV_NONE, NV_I32 (with enum_type, may be NULL), NV_OBJ,
   NV_STRS, NV_OBJS (enum_type then names the elements' type, may be NULL); the value's content is taken over. error (taken over) makes it a failed one */
NObj *nx_async_done(NVal *result, NTypeInfo *enum_type, NObj *error);

/* one-line exports */
#define N_TYPE_OF(fn, info) N_API int fn(NObj **rh) { if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue"); *rh = nx_type_obj(&(info)); return N_OK; }
#define N_TYPE_INFO(var, nm, basevar, inst, disp) NTypeInfo var = { nm, &(basevar), sizeof(inst), disp, NULL };

#define N_PGET_I(fn, T, name, ctype) N_API int fn(NObj *h, ctype *r) { int c = nx_check(h, &(T)); if (c) return c; if (!r) return nx_error(N_E_ARGUMENT_NULL, "rValue"); *r = (ctype)nx_get_i(h, name); return N_OK; }
#define N_PSET_I(fn, T, name, ctype, kind) N_API int fn(NObj *h, ctype v) { int c = nx_check(h, &(T)); if (c) return c; nx_set_i(h, name, kind, (int64_t)v); return N_OK; }
#define N_PGET_F(fn, T, name, ctype) N_API int fn(NObj *h, ctype *r) { int c = nx_check(h, &(T)); if (c) return c; if (!r) return nx_error(N_E_ARGUMENT_NULL, "rValue"); *r = (ctype)nx_get_f(h, name); return N_OK; }
#define N_PSET_F(fn, T, name, ctype, kind) N_API int fn(NObj *h, ctype v) { int c = nx_check(h, &(T)); if (c) return c; nx_set_f(h, name, kind, (double)v); return N_OK; }
#define N_PGET_S(fn, T, name) N_API int fn(NObj *h, char **r) { int c = nx_check(h, &(T)); if (c) return c; if (!r) return nx_error(N_E_ARGUMENT_NULL, "rhValue"); *r = nx_strdup(nx_get_s(h, name)); return N_OK; }
#define N_PSET_S(fn, T, name) N_API int fn(NObj *h, const char *v) { int c = nx_check(h, &(T)); if (c) return c; nx_set_s(h, name, v); return N_OK; }
#define N_PGET_O(fn, T, name) N_API int fn(NObj *h, NObj **r) { int c = nx_check(h, &(T)); if (c) return c; if (!r) return nx_error(N_E_ARGUMENT_NULL, "rhValue"); *r = nx_ref(nx_get_o(h, name)); return N_OK; }
#define N_PSET_O(fn, T, name) N_API int fn(NObj *h, NObj *v) { int c = nx_check(h, &(T)); if (c) return c; nx_set_o(h, name, v); return N_OK; }
/* structure properties: the bytes of the structure (no strings inside) */
#define N_PGET_B(fn, T, name, size) N_API int fn(NObj *h, void *r) { int n; const void *p; int c = nx_check(h, &(T)); if (c) return c; if (!r) return nx_error(N_E_ARGUMENT_NULL, "rValue"); p = nx_get_bytes(h, name, &n); if (p) memcpy(r, p, size); else memset(r, 0, size); return N_OK; }
#define N_PSET_B(fn, T, name, size) N_API int fn(NObj *h, const void *v) { int c = nx_check(h, &(T)); if (c) return c; if (!v) return nx_error(N_E_ARGUMENT_NULL, "value"); nx_set_bytes(h, name, v, size); return N_OK; }

/* list exports. E is the element's C type as passed in: NObj * for NL_OBJ, int for NL_INT;
   for structures (passed by pointer) use the _P forms */
#define N_LIST_L(h, T, name, d) int c = nx_check(h, &(T)); NList *l; if (c) return c; l = nx_list(h, name, &(d));
#define N_LCOUNT(fn, T, name, d) N_API int fn(NObj *h, int *r) { N_LIST_L(h, T, name, d) if (!r) return nx_error(N_E_ARGUMENT_NULL, "rValue"); *r = l->count; return N_OK; }
#define N_LCAP(fn, T, name, d) N_API int fn(NObj *h, int *r) { N_LIST_L(h, T, name, d) if (!r) return nx_error(N_E_ARGUMENT_NULL, "rValue"); *r = l->capacity; return N_OK; }
#define N_LSETCAP(fn, T, name, d) N_API int fn(NObj *h, int v) { N_LIST_L(h, T, name, d) return nl_set_capacity(l, v); }
#define N_LGET(fn, T, name, d) N_API int fn(NObj *h, int i, void *r) { N_LIST_L(h, T, name, d) if (!r) return nx_error(N_E_ARGUMENT_NULL, "rValue"); return nl_get(l, i, r); }
#define N_LGETALL(fn, T, name, d) N_API int fn(NObj *h, void **r, int *n) { N_LIST_L(h, T, name, d) if (!r || !n) return nx_error(N_E_ARGUMENT_NULL, "rarValues"); return nl_get_all(l, r, n); }
#define N_LSET(fn, T, name, d, E) N_API int fn(NObj *h, int i, E v) { N_LIST_L(h, T, name, d) return nl_set(l, i, &v); }
#define N_LADD(fn, T, name, d, E) N_API int fn(NObj *h, E v, int *r) { N_LIST_L(h, T, name, d) return nl_add(l, &v, r); }
#define N_LINSERT(fn, T, name, d, E) N_API int fn(NObj *h, int i, E v) { N_LIST_L(h, T, name, d) return nl_insert(l, i, &v); }
#define N_LSET_P(fn, T, name, d) N_API int fn(NObj *h, int i, const void *v) { N_LIST_L(h, T, name, d) if (!v) return nx_error(N_E_ARGUMENT_NULL, "value"); return nl_set(l, i, v); }
#define N_LADD_P(fn, T, name, d) N_API int fn(NObj *h, const void *v, int *r) { N_LIST_L(h, T, name, d) if (!v) return nx_error(N_E_ARGUMENT_NULL, "value"); return nl_add(l, v, r); }
#define N_LINSERT_P(fn, T, name, d) N_API int fn(NObj *h, int i, const void *v) { N_LIST_L(h, T, name, d) if (!v) return nx_error(N_E_ARGUMENT_NULL, "value"); return nl_insert(l, i, v); }
#define N_LREMOVE(fn, T, name, d) N_API int fn(NObj *h, int i) { N_LIST_L(h, T, name, d) return nl_remove(l, i); }
#define N_LREMOVERANGE(fn, T, name, d) N_API int fn(NObj *h, int i, int n) { N_LIST_L(h, T, name, d) return nl_remove_range(l, i, n); }
#define N_LCLEAR(fn, T, name, d) N_API int fn(NObj *h) { N_LIST_L(h, T, name, d) return nl_clear(l); }
/* collection-changed registrations: add (add 1) or remove (add 0) a callback of the named list, which each
   change of the list (add, insert, set, remove, remove range, clear) then calls with what changed */
#define N_LEVENT(fn, T, name, d, add) N_API int fn(NObj *h, NListChanged cb) { N_LIST_L(h, T, name, d) if (!cb) return nx_error(N_E_ARGUMENT_NULL, "hCallback"); return nl_listen(l, cb, add); }

#endif
