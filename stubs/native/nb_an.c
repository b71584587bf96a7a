/*
 * Plain stand-in for the SDK's biometrics native library (NBiometrics): ANSI/NIST records, their
 * fields and subfields, the Type-21 record and the AN value types and enums. Not the SDK's code.
 *
 * Objects (properties and lists of ncore.h):
 *   ANRecord <- ANASCIIBinaryRecord <- ANType21Record: I32 "Type" (21), I16 "Version", I32 "Flags";
 *     NL_OBJ list "Fields" of ANField in field-number order, each with owner = the record.
 *     The record's string values live in its fields: 2 IDC, 20 comment, 21 associated context
 *     number (decimal), 22 capture date range. The associated context format is STR "FileType",
 *     "DecodingInstructions" and BOOL "HasFormat". Lists "MedicalDevices" (AnMedicalDevice),
 *     "Segments" (AnSegment) and "TimeIndexes" (AnTimeIndex); "SegmentVertices" is an NL_OBJ list
 *     kept parallel to "Segments": one holder object per segment, with its AnPoint list "Vertices".
 *   ANField: I32 "Number", STR "Value", "Name"; list "Items" (AnItem); NL_OBJ list "SubFields" of
 *     ANSubField, each with owner = the field. The header is "<record type>.<number, 3 digits>".
 *   ANSubField: STR "Value", "Name"; list "Items" (AnItem).
 *   Owners are weak: a record or field clears its children's owner when it lets go of them.
 * Structures are laid out as the Java *Data classes of com.pelnenor.biometrics.standards.jna.
 */
#include <stdio.h>
#include <stdlib.h>
#include "nbiometrics.h"

typedef struct AnItem { char *value, *name, *type; } AnItem;
typedef struct AnFileFormat { char *fileType, *decodingInstructions; } AnFileFormat;
typedef struct AnMedicalDevice { char *s[6]; } AnMedicalDevice;
typedef struct AnSegment { char *internalFilePointer; int32_t segmentId; } AnSegment;
typedef struct AnTimeIndex { int64_t start, end; } AnTimeIndex;
typedef struct AnPoint { int32_t x, y; } AnPoint;

#define AN_P sizeof(char *)
static const NListDesc AN_ITEM = { sizeof(AnItem), 3, { 0, AN_P, 2 * AN_P }, 0, {0} };
static const NListDesc AN_MDI = { sizeof(AnMedicalDevice), 6, { 0, AN_P, 2 * AN_P, 3 * AN_P, 4 * AN_P, 5 * AN_P }, 0, {0} };
static const NListDesc AN_SEG = { sizeof(AnSegment), 1, {0}, 0, {0} };
static const NListDesc AN_TIX = { sizeof(AnTimeIndex), 0, {0}, 0, {0} };
static const NListDesc AN_POINT = { sizeof(AnPoint), 0, {0}, 0, {0} };

/* a record or field lets go of its children: clears their (weak) owner */
static void an_orphan(NObj *o, const char *list, int i, int n)
{
	NList *l = nx_list(o, list, &NL_OBJ);
	for (; i < n && i < l->count; i++) ((NObj **)l->data)[i]->owner = NULL;
}
static void an_rec_dispose(NObj *o) { an_orphan(o, "Fields", 0, 1 << 30); }
static void an_field_dispose(NObj *o) { an_orphan(o, "SubFields", 0, 1 << 30); }

N_TYPE_INFO(ANRecordTypeInfo, "ANRecord", NObjectTypeInfo, NObj, an_rec_dispose)
N_TYPE_INFO(ANASCIIBinaryRecordTypeInfo, "ANASCIIBinaryRecord", ANRecordTypeInfo, NObj, NULL)
N_TYPE_INFO(ANType21RecordTypeInfo, "ANType21Record", ANASCIIBinaryRecordTypeInfo, NObj, NULL)
N_TYPE_INFO(ANFieldTypeInfo, "ANField", NObjectTypeInfo, NObj, an_field_dispose)
N_TYPE_INFO(ANSubFieldTypeInfo, "ANSubField", NObjectTypeInfo, NObj, NULL)
/* value types and enums: only their types */
#define AN_VT(name) N_TYPE_INFO(name##TypeInfo, #name, NValueTypeInfo, NObj, NULL) N_TYPE_OF(name##TypeOf, name##TypeInfo)
AN_VT(ANGeographicCoordinateSystem) AN_VT(ANSubjectBodyClassCode) AN_VT(ANSubjectBodyStatusCode) AN_VT(ANSubjectStatusCode)
AN_VT(ANFPQualityMetric) AN_VT(ANFPatternClass) AN_VT(ANFPositionDescriptor) AN_VT(ANFPrintPosition) AN_VT(ANFileFormat)
AN_VT(ANSubjectCondition) AN_VT(ANMedicalDevice) AN_VT(ANSegment) AN_VT(ANTimeIndex) AN_VT(ANFMajorCase)
AN_VT(BDIFFPPosition) AN_VT(BDIFFPatternClass)

N_TYPE_OF(ANRecordTypeOf, ANRecordTypeInfo)
N_TYPE_OF(ANASCIIBinaryRecordTypeOf, ANASCIIBinaryRecordTypeInfo)
N_TYPE_OF(ANType21RecordTypeOf, ANType21RecordTypeInfo)
N_TYPE_OF(ANFieldTypeOf, ANFieldTypeInfo)
N_TYPE_OF(ANSubFieldTypeOf, ANSubFieldTypeInfo)

static int an_out(void *r, const char *name) { return r ? N_OK : nx_error(N_E_ARGUMENT_NULL, "%s", name); }
static int an_buffer(const char *s, NObj **rh)
{
	if (an_out(rh, "rhValue")) return N_E_ARGUMENT_NULL;
	*rh = nx_buffer_new(s ? s : "", s ? strlen(s) : 0);
	return N_OK;
}

/* ---- items of fields and subfields (t is the owner's type) ---- */

static int it_at(NObj *h, const NTypeInfo *t, int i, AnItem **r)
{
	NList *l;
	int c = nx_check(h, t);
	if (c) return c;
	l = nx_list(h, "Items", &AN_ITEM);
	if (i < 0 || i >= l->count) return nx_error(N_E_INDEX_OUT_OF_RANGE, "index %d is out of range [0, %d)", i, l->count);
	*r = (AnItem *)l->data + i;
	return N_OK;
}
static int it_insert(NObj *h, const NTypeInfo *t, int i, const char *name, const char *type, const char *value, int *ri)
{
	AnItem it = { (char *)value, (char *)name, (char *)type };
	NList *l;
	int c = nx_check(h, t);
	if (c) return c;
	l = nx_list(h, "Items", &AN_ITEM);
	if (i < 0) return nl_add(l, &it, ri);
	return nl_insert(l, i, &it);
}
static int it_get(NObj *h, const NTypeInfo *t, int i, char **r1, char **r2, int names)
{
	AnItem *it;
	int c = it_at(h, t, i, &it);
	if (c) return c;
	if (an_out(r1, names ? "rhName" : "rhValue") || (names && an_out(r2, "rhTypeName"))) return N_E_ARGUMENT_NULL;
	*r1 = nx_strdup(names ? it->name : it->value);
	if (names) *r2 = nx_strdup(it->type);
	return N_OK;
}
static int it_set(NObj *h, const NTypeInfo *t, int i, const char *value)
{
	AnItem *it;
	int c = it_at(h, t, i, &it);
	if (c) return c;
	free(it->value); it->value = nx_strdup(value);
	return N_OK;
}
static int it_set_name(NObj *h, const NTypeInfo *t, int i, const char *name, const char *type)
{
	AnItem *it;
	int c = it_at(h, t, i, &it);
	if (c) return c;
	free(it->name); it->name = nx_strdup(name);
	free(it->type); it->type = nx_strdup(type);
	return N_OK;
}
static int it_data(NObj *h, const NTypeInfo *t, int i, NObj **rh)
{
	AnItem *it;
	int c = it_at(h, t, i, &it);
	return c ? c : an_buffer(it->value, rh);
}

/* the item exports of ANField (F = ANField) and ANSubField (F = ANSubField) */
#define AN_ITEMS(F) \
	N_LCOUNT(F##GetItemCount, F##TypeInfo, "Items", AN_ITEM) \
	N_LCAP(F##GetItemCapacity, F##TypeInfo, "Items", AN_ITEM) \
	N_LSETCAP(F##SetItemCapacity, F##TypeInfo, "Items", AN_ITEM) \
	N_LREMOVE(F##RemoveItemAt, F##TypeInfo, "Items", AN_ITEM) \
	N_LREMOVERANGE(F##RemoveItemRange, F##TypeInfo, "Items", AN_ITEM) \
	N_API int F##GetItemN(NObj *h, int i, char **r) { return it_get(h, &F##TypeInfo, i, r, NULL, 0); } \
	N_API int F##SetItemN(NObj *h, int i, const char *v) { return it_set(h, &F##TypeInfo, i, v); } \
	N_API int F##GetItemDataN(NObj *h, int i, NObj **r) { return it_data(h, &F##TypeInfo, i, r); } \
	N_API int F##AddItemN(NObj *h, const char *v, int *r) { return it_insert(h, &F##TypeInfo, -1, NULL, NULL, v, r); } \
	N_API int F##AddItemExN(NObj *h, const char *n, const char *t, const char *v, int *r) { return it_insert(h, &F##TypeInfo, -1, n, t, v, r); } \
	N_API int F##InsertItemN(NObj *h, int i, const char *v) { return it_insert(h, &F##TypeInfo, i, NULL, NULL, v, NULL); } \
	N_API int F##InsertItemExN(NObj *h, int i, const char *n, const char *t, const char *v) { return it_insert(h, &F##TypeInfo, i, n, t, v, NULL); } \
	N_API int F##GetItemNameN(NObj *h, int i, char **rn, char **rt) { return it_get(h, &F##TypeInfo, i, rn, rt, 1); } \
	N_API int F##SetItemNameN(NObj *h, int i, const char *n, const char *t) { return it_set_name(h, &F##TypeInfo, i, n, t); } \
	N_PGET_S(F##GetValueN, F##TypeInfo, "Value") \
	N_PSET_S(F##SetValueN, F##TypeInfo, "Value") \
	N_PGET_S(F##GetNameN, F##TypeInfo, "Name") \
	N_PSET_S(F##SetNameN, F##TypeInfo, "Name") \
	N_API int F##GetDataN(NObj *h, NObj **r) { int c = nx_check(h, &F##TypeInfo); return c ? c : an_buffer(nx_get_s(h, "Value"), r); }

AN_ITEMS(ANField)
AN_ITEMS(ANSubField)

/* ---- subfields ---- */

static int sf_new(NObj *h, int i, const char *name, const char *value, int *ri, NObj **rh)
{
	NObj *s;
	int c = nx_check(h, &ANFieldTypeInfo);
	if (c || (c = an_out(rh, "rhField") ? N_E_ARGUMENT_NULL : N_OK)) return c;
	s = nx_new(&ANSubFieldTypeInfo);
	s->owner = h;
	nx_set_s(s, "Name", name);
	nx_set_s(s, "Value", value);
	c = i < 0 ? nl_add(nx_list(h, "SubFields", &NL_OBJ), &s, ri) : nl_insert(nx_list(h, "SubFields", &NL_OBJ), i, &s);
	if (c) { nx_unref(s); return c; }
	*rh = s;
	return N_OK;
}
static int sf_remove(NObj *h, int i, int n)
{
	NList *l;
	int c = nx_check(h, &ANFieldTypeInfo);
	if (c) return c;
	l = nx_list(h, "SubFields", &NL_OBJ);
	if (i < 0 || n < 0 || i > l->count - n) return nl_remove_range(l, i, n); /* sets the range error */
	an_orphan(h, "SubFields", i, i + n);
	return nl_remove_range(l, i, n);
}

N_LCOUNT(ANFieldGetSubFieldCount, ANFieldTypeInfo, "SubFields", NL_OBJ)
N_LGET(ANFieldGetSubFieldEx, ANFieldTypeInfo, "SubFields", NL_OBJ)
N_LCAP(ANFieldGetSubFieldCapacity, ANFieldTypeInfo, "SubFields", NL_OBJ)
N_LSETCAP(ANFieldSetSubFieldCapacity, ANFieldTypeInfo, "SubFields", NL_OBJ)
N_API int ANFieldAddSubFieldN(NObj *h, const char *v, int *ri, NObj **rh) { return sf_new(h, -1, NULL, v, ri, rh); }
N_API int ANFieldAddSubFieldExN(NObj *h, const char *n, const char *v, int *ri, NObj **rh) { return sf_new(h, -1, n, v, ri, rh); }
N_API int ANFieldInsertSubFieldN(NObj *h, int i, const char *v, NObj **rh) { return sf_new(h, i, NULL, v, NULL, rh); }
N_API int ANFieldInsertSubFieldExN(NObj *h, int i, const char *n, const char *v, NObj **rh) { return sf_new(h, i, n, v, NULL, rh); }
N_API int ANFieldRemoveSubFieldAt(NObj *h, int i) { return sf_remove(h, i, 1); }
N_API int ANFieldRemoveSubFieldRange(NObj *h, int i, int n) { return sf_remove(h, i, n); }
N_PGET_I(ANFieldGetNumber, ANFieldTypeInfo, "Number", int)

N_API int ANFieldGetHeader(NObj *h, char **r)
{
	char s[32];
	int c = nx_check(h, &ANFieldTypeInfo);
	if (c || (c = an_out(r, "rhValue") ? N_E_ARGUMENT_NULL : N_OK)) return c;
	snprintf(s, sizeof s, "%d.%03d", h->owner ? (int)nx_get_i(h->owner, "Type") : 0, (int)nx_get_i(h, "Number"));
	*r = nx_strdup(s);
	return N_OK;
}

/* ---- records: fields by number ---- */

/* the record's field with the number (borrowed); made in number order when create is set */
static NObj *an_field(NObj *rec, int number, int create)
{
	NList *l = nx_list(rec, "Fields", &NL_OBJ);
	NObj *f;
	int i;
	for (i = 0; i < l->count; i++) {
		f = ((NObj **)l->data)[i];
		if (nx_get_i(f, "Number") == number) return f;
		if (nx_get_i(f, "Number") > number) break;
	}
	if (!create) return NULL;
	f = nx_new(&ANFieldTypeInfo);
	f->owner = rec;
	nx_set_i(f, "Number", NV_I32, number);
	nl_insert(l, i, &f);
	nx_unref(f);
	return f;
}
static const char *an_fget(NObj *rec, int number) { NObj *f = an_field(rec, number, 0); return f ? nx_get_s(f, "Value") : NULL; }
static void an_fset(NObj *rec, int number, const char *v) { nx_set_s(an_field(rec, number, 1), "Value", v); }

N_API int ANRecordGetFieldByNumber(NObj *h, int number, NObj **rh)
{
	int c = nx_check(h, &ANRecordTypeInfo);
	if (c || (c = an_out(rh, "rhField") ? N_E_ARGUMENT_NULL : N_OK)) return c;
	*rh = nx_ref(an_field(h, number, 0));
	return N_OK;
}

/* ---- Type-21 record ---- */

static int t21_new(int version, int idc, int flags, NObj **rh)
{
	char s[16];
	NObj *r;
	if (an_out(rh, "rhValue")) return N_E_ARGUMENT_NULL;
	r = nx_new(&ANType21RecordTypeInfo);
	nx_set_i(r, "Type", NV_I32, 21);
	nx_set_i(r, "Version", NV_I16, version);
	nx_set_i(r, "Flags", NV_I32, flags);
	if (idc >= 0) { snprintf(s, sizeof s, "%d", idc); an_fset(r, 2, s); }
	*rh = r;
	return N_OK;
}
N_API int ANType21RecordCreate(short version, int idc, int flags, NObj **rh) { return t21_new(version, idc, flags, rh); }
N_API int ANType21RecordCreateEx(int flags, NObj **rh) { return t21_new(0, -1, flags, rh); }

#define T21 ANType21RecordTypeInfo
#define T21_CHECK int c = nx_check(h, &T21); if (c) return c;

/* string values kept in the record's fields */
#define T21_FIELD_S(get, set, number) \
	N_API int get(NObj *h, char **r) { T21_CHECK if (an_out(r, "rhValue")) return N_E_ARGUMENT_NULL; *r = nx_strdup(an_fget(h, number)); return N_OK; } \
	N_API int set(NObj *h, const char *v) { T21_CHECK an_fset(h, number, v); return N_OK; }
T21_FIELD_S(ANType21RecordGetCommentN, ANType21RecordSetCommentN, 20)
T21_FIELD_S(ANType21RecordGetCaptureDateRangeN, ANType21RecordSetCaptureDateRangeN, 22)

N_API int ANType21RecordGetAssociatedContextNumber(NObj *h, int *r)
{
	const char *s;
	T21_CHECK
	if (an_out(r, "rValue")) return N_E_ARGUMENT_NULL;
	*r = (s = an_fget(h, 21)) ? atoi(s) : 0;
	return N_OK;
}
N_API int ANType21RecordSetAssociatedContextNumber(NObj *h, int v)
{
	char s[16];
	T21_CHECK
	if (v < 1 || v > 255) return nx_error(N_E_ARGUMENT, "associated context number %d is out of range [1, 255]", v);
	snprintf(s, sizeof s, "%d", v);
	an_fset(h, 21, s);
	return N_OK;
}

N_API int ANType21RecordGetAssociatedContextFormat(NObj *h, AnFileFormat *r, int *rHas)
{
	T21_CHECK
	if (an_out(r, "arFormat") || an_out(rHas, "rHasValue")) return N_E_ARGUMENT_NULL;
	*rHas = (int)nx_get_i(h, "HasFormat");
	r->fileType = *rHas ? nx_strdup(nx_get_s(h, "FileType")) : NULL;
	r->decodingInstructions = *rHas ? nx_strdup(nx_get_s(h, "DecodingInstructions")) : NULL;
	return N_OK;
}
N_API int ANType21RecordSetAssociatedContextFormatN(NObj *h, const char *fileType, const char *decodingInstructions)
{
	T21_CHECK
	nx_set_s(h, "FileType", fileType);
	nx_set_s(h, "DecodingInstructions", decodingInstructions);
	nx_set_i(h, "HasFormat", NV_BOOL, 1);
	return N_OK;
}
N_API int ANType21RecordSetAssociatedContextFormatEx(NObj *h, const AnFileFormat *v)
{
	if (!v) return nx_error(N_E_ARGUMENT_NULL, "arFormat");
	return ANType21RecordSetAssociatedContextFormatN(h, v->fileType, v->decodingInstructions);
}
N_PGET_S(ANType21RecordGetAssociatedContextFormatFileTypeN, T21, "FileType")
N_PGET_S(ANType21RecordGetAssociatedContextFormatDecodingInstructionsN, T21, "DecodingInstructions")

N_LCOUNT(ANType21RecordGetMedicalDeviceCount, T21, "MedicalDevices", AN_MDI)
N_LGET(ANType21RecordGetMedicalDevice, T21, "MedicalDevices", AN_MDI)
N_LSET_P(ANType21RecordSetMedicalDevice, T21, "MedicalDevices", AN_MDI)
N_LADD_P(ANType21RecordAddMedicalDevice, T21, "MedicalDevices", AN_MDI)
N_LINSERT_P(ANType21RecordInsertMedicalDevice, T21, "MedicalDevices", AN_MDI)
N_LREMOVE(ANType21RecordRemoveMedicalDeviceAt, T21, "MedicalDevices", AN_MDI)
N_LCLEAR(ANType21RecordClearMedicalDevices, T21, "MedicalDevices", AN_MDI)

N_LCOUNT(ANType21RecordGetTimeIndexCount, T21, "TimeIndexes", AN_TIX)
N_LGET(ANType21RecordGetTimeIndex, T21, "TimeIndexes", AN_TIX)
N_LGETALL(ANType21RecordGetTimeIndexes, T21, "TimeIndexes", AN_TIX)
N_LSET_P(ANType21RecordSetTimeIndex, T21, "TimeIndexes", AN_TIX)
N_LADD_P(ANType21RecordAddTimeIndex, T21, "TimeIndexes", AN_TIX)
N_LINSERT_P(ANType21RecordInsertTimeIndex, T21, "TimeIndexes", AN_TIX)
N_LREMOVE(ANType21RecordRemoveTimeIndexAt, T21, "TimeIndexes", AN_TIX)
N_LCLEAR(ANType21RecordClearTimeIndexes, T21, "TimeIndexes", AN_TIX)

/* segments: each change of "Segments" is made to "SegmentVertices" too (i < 0 appends, n < 0 clears) */
static int seg_change(NObj *h, int i, const AnSegment *v, int remove, int *ri)
{
	NList *s, *sv;
	NObj *holder;
	T21_CHECK
	s = nx_list(h, "Segments", &AN_SEG);
	sv = nx_list(h, "SegmentVertices", &NL_OBJ);
	if (remove) return (c = i < 0 ? nl_clear(s) : nl_remove(s, i)) ? c : i < 0 ? nl_clear(sv) : nl_remove(sv, i);
	if (!v) return nx_error(N_E_ARGUMENT_NULL, "arValue");
	if ((c = i < 0 ? nl_add(s, v, ri) : nl_insert(s, i, v))) return c;
	holder = nx_new(&NObjectTypeInfo);
	c = i < 0 ? nl_add(sv, &holder, NULL) : nl_insert(sv, i, &holder);
	nx_unref(holder);
	return c;
}
N_LCOUNT(ANType21RecordGetSegmentCount, T21, "Segments", AN_SEG)
N_LGET(ANType21RecordGetSegment, T21, "Segments", AN_SEG)
N_LSET_P(ANType21RecordSetSegment, T21, "Segments", AN_SEG)
N_API int ANType21RecordAddSegment(NObj *h, const AnSegment *v, int *ri) { return seg_change(h, -1, v, 0, ri); }
N_API int ANType21RecordInsertSegment(NObj *h, int i, const AnSegment *v) { return seg_change(h, i, v, 0, NULL); }
N_API int ANType21RecordRemoveSegmentAt(NObj *h, int i) { return i < 0 ? nx_error(N_E_INDEX_OUT_OF_RANGE, "index %d", i) : seg_change(h, i, NULL, 1, NULL); }
N_API int ANType21RecordClearSegments(NObj *h) { return seg_change(h, -1, NULL, 1, NULL); }

/* the vertex list of segment b */
static int seg_vertices(NObj *h, int b, NList **r)
{
	NList *sv;
	T21_CHECK
	sv = nx_list(h, "SegmentVertices", &NL_OBJ);
	if (b < 0 || b >= sv->count) return nx_error(N_E_INDEX_OUT_OF_RANGE, "baseIndex %d is out of range [0, %d)", b, sv->count);
	*r = nx_list(((NObj **)sv->data)[b], "Vertices", &AN_POINT);
	return N_OK;
}
#define SEG_V(fn, params, call) N_API int fn params { NList *l; int c = seg_vertices(h, b, &l); return c ? c : (call); }
SEG_V(ANType21RecordGetSegmentVertexCount, (NObj *h, int b, int *r), an_out(r, "rValue") ? N_E_ARGUMENT_NULL : (*r = l->count, N_OK))
SEG_V(ANType21RecordGetSegmentVertex, (NObj *h, int b, int i, AnPoint *r), an_out(r, "rPoint") ? N_E_ARGUMENT_NULL : nl_get(l, i, r))
SEG_V(ANType21RecordGetSegmentVertices, (NObj *h, int b, void **r, int *n), an_out(r, "rarPoints") || an_out(n, "rCount") ? N_E_ARGUMENT_NULL : nl_get_all(l, r, n))
SEG_V(ANType21RecordSetSegmentVertex, (NObj *h, int b, int i, const AnPoint *v), an_out((void *)v, "point") ? N_E_ARGUMENT_NULL : nl_set(l, i, v))
SEG_V(ANType21RecordAddSegmentVertex, (NObj *h, int b, const AnPoint *v, int *r), an_out((void *)v, "point") ? N_E_ARGUMENT_NULL : nl_add(l, v, r))
SEG_V(ANType21RecordInsertSegmentVertex, (NObj *h, int b, int i, const AnPoint *v), an_out((void *)v, "point") ? N_E_ARGUMENT_NULL : nl_insert(l, i, v))
SEG_V(ANType21RecordRemoveSegmentVertexAt, (NObj *h, int b, int i), nl_remove(l, i))
SEG_V(ANType21RecordClearSegmentVertices, (NObj *h, int b), nl_clear(l))
