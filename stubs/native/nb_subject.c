/*
 * Plain stand-in for the SDK's biometrics native library (NBiometrics): the subject, its samples
 * (NBiometric, NFinger, NFace, NIris, NPalm, NVoice), the standard record objects a subject converts
 * to, and the position enums. Not the SDK's code.
 *
 * Template buffer (this stand-in's own byte layout; all numbers little-endian):
 *   offset 0   4 bytes  magic "NTPL"
 *          4   uint32   total length of the template in bytes, this header included
 *          8   uint16   format owner   10  uint16  format type   12  uint16  version
 *         14   uint16   finger count   16  uint16  face count
 *         18   fingers, each: int32 width, height, position, minutia count n,
 *                       then n minutiae of int32 x, y, angle, type, quality
 *              faces, each: 64 bytes of features (NLTemplate "Features")
 * The plain forms write format owner, type and version 0 and read any; the forms with a format write
 * the given ones and read only a template of that owner and type. Bytes that are not such a template
 * fail with N_E_FORMAT.
 *
 * Records (ANTemplate, FMRecord, FIRecord, FCRecord, IIRecord, CBEFFRecord): OBJ "Template" (a copy of
 * the subject's template, or a CBEFF record's template read from a template buffer), I32 "Standard",
 * I16 "Version"; ANTemplate also STR "Tot", "Dai", "Ori", "Tcn".
 */
#include <stdio.h>
#include <stdlib.h>
#include "nbiometrics.h"

static void subject_dispose(NObj *o);

N_TYPE_INFO(NBiometricTypeInfo, "NBiometric", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NFingerTypeInfo, "NFinger", NBiometricTypeInfo, NObj, NULL)
N_TYPE_INFO(NFaceTypeInfo, "NFace", NBiometricTypeInfo, NObj, NULL)
static N_TYPE_INFO(NIrisTypeInfo, "NIris", NBiometricTypeInfo, NObj, NULL)
static N_TYPE_INFO(NPalmTypeInfo, "NPalm", NBiometricTypeInfo, NObj, NULL)
static N_TYPE_INFO(NVoiceTypeInfo, "NVoice", NBiometricTypeInfo, NObj, NULL)
N_TYPE_INFO(NSubjectTypeInfo, "NSubject", NExpandableObjectTypeInfo, NObj, subject_dispose)
static N_TYPE_INFO(ANTemplateTypeInfo, "ANTemplate", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(FMRecordTypeInfo, "FMRecord", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(FIRecordTypeInfo, "FIRecord", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(FCRecordTypeInfo, "FCRecord", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(IIRecordTypeInfo, "IIRecord", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(CBEFFRecordTypeInfo, "CBEFFRecord", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NFPositionTypeInfo, "NFPosition", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NEPositionTypeInfo, "NEPosition", NObjectTypeInfo, NObj, NULL)

N_TYPE_OF(NBiometricTypeOf, NBiometricTypeInfo)
N_TYPE_OF(NFingerTypeOf, NFingerTypeInfo)
N_TYPE_OF(NFaceTypeOf, NFaceTypeInfo)
N_TYPE_OF(NIrisTypeOf, NIrisTypeInfo)
N_TYPE_OF(NPalmTypeOf, NPalmTypeInfo)
N_TYPE_OF(NVoiceTypeOf, NVoiceTypeInfo)
N_TYPE_OF(NSubjectTypeOf, NSubjectTypeInfo)
N_TYPE_OF(ANTemplateTypeOf, ANTemplateTypeInfo)
N_TYPE_OF(FMRecordTypeOf, FMRecordTypeInfo)
N_TYPE_OF(FIRecordTypeOf, FIRecordTypeInfo)
N_TYPE_OF(FCRecordTypeOf, FCRecordTypeInfo)
N_TYPE_OF(IIRecordTypeOf, IIRecordTypeInfo)
N_TYPE_OF(CBEFFRecordTypeOf, CBEFFRecordTypeInfo)
N_TYPE_OF(NFPositionTypeOf, NFPositionTypeInfo)
N_TYPE_OF(NEPositionTypeOf, NEPositionTypeInfo)

static int create(NTypeInfo *t, NObj **rh) { if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue"); *rh = nx_new(t); return N_OK; }
N_API int NFingerCreate(NObj **rh) { return create(&NFingerTypeInfo, rh); }
N_API int NFaceCreate(NObj **rh) { return create(&NFaceTypeInfo, rh); }
N_API int NIrisCreate(NObj **rh) { return create(&NIrisTypeInfo, rh); }
N_API int NPalmCreate(NObj **rh) { return create(&NPalmTypeInfo, rh); }
N_API int NVoiceCreate(NObj **rh) { return create(&NVoiceTypeInfo, rh); }
N_API int NSubjectCreate(NObj **rh) { return create(&NSubjectTypeInfo, rh); }
N_LGETALL(NFaceGetObjects, NFaceTypeInfo, "Objects", NL_OBJ)

/* ---- template buffer ---- */

#define HDR 18
static void put16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, uint32_t v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static unsigned get16(const unsigned char *p) { return p[0] | p[1] << 8; }
static uint32_t get32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }

/* writes tmpl into a malloc'd block (a first pass with out NULL counts the bytes) */
static size_t tpl_write(NObj *tmpl, unsigned owner, unsigned type, unsigned version, unsigned char **out)
{
	NList *fl = nx_list(tmpl, "Fingers", &NL_OBJ), *cl = nx_list(tmpl, "Faces", &NL_OBJ);
	size_t size = HDR + 64 * (size_t)cl->count, o = HDR;
	unsigned char *p;
	int i, k, n;
	for (i = 0; i < fl->count; i++)
		size += 16 + 20 * (size_t)nx_list(((NObj **)fl->data)[i], "Minutiae", &NB_MINUTIA)->count;
	*out = p = calloc(1, size);
	memcpy(p, "NTPL", 4); put32(p + 4, size); put16(p + 8, owner); put16(p + 10, type); put16(p + 12, version);
	put16(p + 14, fl->count); put16(p + 16, cl->count);
	for (i = 0; i < fl->count; i++) {
		NObj *r = ((NObj **)fl->data)[i];
		NList *ml = nx_list(r, "Minutiae", &NB_MINUTIA);
		put32(p + o, nx_get_i(r, "Width")); put32(p + o + 4, nx_get_i(r, "Height"));
		put32(p + o + 8, nx_get_i(r, "Position")); put32(p + o + 12, ml->count); o += 16;
		for (k = 0; k < ml->count; k++, o += 20) {
			const int32_t *m = (const int32_t *)&((NbMinutia *)ml->data)[k];
			for (n = 0; n < 5; n++) put32(p + o + 4 * n, m[n]);
		}
	}
	for (i = 0; i < cl->count; i++, o += 64) {
		const void *f = nx_get_bytes(((NObj **)cl->data)[i], "Features", &n);
		if (f) memcpy(p + o, f, n < 64 ? n : 64);
	}
	return size;
}

/* parses a template from p (size bytes); owner < 0 accepts any format. *used gets the template's length */
static int tpl_read(const unsigned char *p, size_t size, int owner, int type, NObj **rtmpl, size_t *used)
{
	size_t total, o = HDR;
	unsigned nf, nc, i, k, n;
	NObj *t;
	if (!p && size) return nx_error(N_E_ARGUMENT_NULL, "buffer");
	if (size < HDR || memcmp(p, "NTPL", 4) || (total = get32(p + 4)) < HDR || total > size)
		return nx_error(N_E_FORMAT, "the bytes are not a template");
	if (owner >= 0 && (get16(p + 8) != (unsigned)(owner & 0xffff) || get16(p + 10) != (unsigned)(type & 0xffff)))
		return nx_error(N_E_FORMAT, "the template is of format %u:%u, not %u:%u", get16(p + 8), get16(p + 10), owner & 0xffff, type & 0xffff);
	nf = get16(p + 14); nc = get16(p + 16);
	t = nx_new(&NTemplateTypeInfo);
	for (i = 0; i < nf; i++) {
		NObj *r;
		if (o + 16 > total || (n = get32(p + o + 12)) > (total - o - 16) / 20) break;
		r = nx_new(&NFRecordTypeInfo);
		nx_set_i(r, "Width", NV_I32, (int32_t)get32(p + o)); nx_set_i(r, "Height", NV_I32, (int32_t)get32(p + o + 4));
		nx_set_i(r, "Position", NV_I32, (int32_t)get32(p + o + 8)); o += 16;
		for (k = 0; k < n; k++, o += 20) {
			NbMinutia m = { get32(p + o), get32(p + o + 4), get32(p + o + 8), get32(p + o + 12), get32(p + o + 16) };
			nl_add(nx_list(r, "Minutiae", &NB_MINUTIA), &m, NULL);
		}
		nl_add(nx_list(t, "Fingers", &NL_OBJ), &r, NULL);
		nx_unref(r);
	}
	for (k = 0; i == nf && k < nc && o + 64 <= total; k++, o += 64) {
		NObj *f = nx_new(&NLTemplateTypeInfo);
		nx_set_bytes(f, "Features", p + o, 64);
		nl_add(nx_list(t, "Faces", &NL_OBJ), &f, NULL);
		nx_unref(f);
	}
	if (i != nf || k != nc || o != total) { nx_unref(t); return nx_error(N_E_FORMAT, "the template is truncated or malformed"); }
	*rtmpl = t;
	if (used) *used = total;
	return N_OK;
}

static NObj *tpl_copy(NObj *t)
{
	unsigned char *p;
	size_t n = tpl_write(t, 0, 0, 0, &p);
	NObj *c = NULL;
	tpl_read(p, n, -1, 0, &c, NULL);
	free(p);
	return c;
}

static NObj *subject_template(NObj *h, int *c)
{
	NObj *t;
	if ((*c = nx_check(h, &NSubjectTypeInfo))) return NULL;
	if (!(t = nx_get_o(h, "Template"))) *c = nx_error(N_E_INVALID_OPERATION, "the subject has no template");
	return t;
}

/* ---- creating a subject from a template ---- */

static int from_bytes(const unsigned char *p, size_t size, int owner, int type, size_t *rsize, NObj **rh)
{
	NObj *t;
	int c;
	if (rsize) *rsize = 0;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhSubject");
	if ((c = tpl_read(p, size, owner, type, &t, rsize))) return c;
	*rh = nx_new(&NSubjectTypeInfo);
	nx_set_o(*rh, "Template", t);
	nx_unref(t);
	return N_OK;
}

static int from_file(const char *name, int owner, int type, NObj **rh)
{
	FILE *f;
	unsigned char *p = NULL;
	size_t n = 0, cap = 0, k;
	int c;
	if (!name) return nx_error(N_E_ARGUMENT_NULL, "fileName");
	if (!(f = fopen(name, "rb"))) return nx_error(N_E_IO, "cannot open file '%s'", name);
	do {
		if (n == cap) p = realloc(p, cap = cap * 2 + 4096);
		n += k = fread(p + n, 1, cap - n, f);
	} while (k);
	c = ferror(f) ? nx_error(N_E_IO, "cannot read file '%s'", name) : from_bytes(p, n, owner, type, NULL, rh);
	fclose(f);
	free(p);
	return c;
}

static int from_buffer(NObj *b, int owner, int type, size_t *rsize, NObj **rh)
{
	size_t n;
	const unsigned char *p;
	int c = nx_check(b, &NBufferTypeInfo);
	if (c) { if (rsize) *rsize = 0; return c; }
	p = nx_buffer_data(b, &n);
	return from_bytes(p, n, owner, type, rsize, rh);
}

static int from_stream(NObj *s, int owner, int type, NObj **rh)
{
	unsigned char *p;
	size_t n;
	int c = nx_check(s, &NStreamTypeInfo);
	if (c || (c = nx_stream_read_all(s, &p, &n))) return c;
	c = from_bytes(p, n, owner, type, NULL, rh);
	free(p);
	return c;
}

N_API int NSubjectCreateFromFileN(const char *name, int flags, NObj **rh) { return from_file(name, -1, 0, rh); }
N_API int NSubjectCreateFromFileWithFormatN(const char *name, short owner, short type, int flags, NObj **rh) { return from_file(name, (unsigned short)owner, type, rh); }
N_API int NSubjectCreateFromMemoryN(NObj *b, int flags, size_t *rsize, NObj **rh) { return from_buffer(b, -1, 0, rsize, rh); }
N_API int NSubjectCreateFromMemoryWithFormatN(NObj *b, short owner, short type, int flags, size_t *rsize, NObj **rh) { return from_buffer(b, (unsigned short)owner, type, rsize, rh); }
N_API int NSubjectCreateFromMemory(const void *p, size_t n, int flags, size_t *rsize, NObj **rh) { return from_bytes(p, n, -1, 0, rsize, rh); }
N_API int NSubjectCreateFromMemoryWithFormat(const void *p, size_t n, short owner, short type, int flags, size_t *rsize, NObj **rh) { return from_bytes(p, n, (unsigned short)owner, type, rsize, rh); }
N_API int NSubjectCreateFromStream(NObj *s, int flags, NObj **rh) { return from_stream(s, -1, 0, rh); }
N_API int NSubjectCreateFromStreamWithFormat(NObj *s, short owner, short type, int flags, NObj **rh) { return from_stream(s, (unsigned short)owner, type, rh); }

/* ---- properties ---- */

N_PGET_S(NSubjectGetId, NSubjectTypeInfo, "Id")
N_PSET_S(NSubjectSetIdN, NSubjectTypeInfo, "Id")
N_PGET_I(NSubjectGetGender, NSubjectTypeInfo, "Gender", int)
N_PSET_I(NSubjectSetGender, NSubjectTypeInfo, "Gender", int, NV_I32)
N_PGET_I(NSubjectGetStatus, NSubjectTypeInfo, "Status", int)
N_PGET_S(NSubjectGetQueryString, NSubjectTypeInfo, "QueryString")
N_PSET_S(NSubjectSetQueryStringN, NSubjectTypeInfo, "QueryString")
N_PGET_I(NSubjectIsMultipleSubjects, NSubjectTypeInfo, "MultipleSubjects", int)
N_PSET_I(NSubjectSetMultipleSubjects, NSubjectTypeInfo, "MultipleSubjects", int, NV_BOOL)
N_PGET_O(NSubjectGetError, NSubjectTypeInfo, "Error")
N_PGET_O(NSubjectGetTemplate, NSubjectTypeInfo, "Template")

/* the subject's statistics: an empty bag, which the stand-in's engine leaves empty */
N_API int NSubjectGetStatistics(NObj *h, NObj **rh)
{
	NObj *b;
	int c = nx_check(h, &NSubjectTypeInfo);
	if (c) return c;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	if (!nx_get_o(h, "Statistics")) { b = nx_new(&NPropertyBagTypeInfo); nx_set_o(h, "Statistics", b); nx_unref(b); }
	*rh = nx_ref(nx_get_o(h, "Statistics"));
	return N_OK;
}

/* ---- templates and records ---- */

static int set_template(NObj *h, NObj *t)
{
	int c = nx_check(h, &NSubjectTypeInfo);
	if (c || (c = nx_check(t, &NTemplateTypeInfo))) return c;
	nx_set_o(h, "Template", t);
	return N_OK;
}
N_API int NSubjectSetTemplate(NObj *h, NObj *t) { return set_template(h, t); }

static int set_from_record(NObj *h, NObj *r, NTypeInfo *rt)
{
	NObj *t;
	int c = nx_check(h, &NSubjectTypeInfo);
	if (c || (c = nx_check(r, rt))) return c;
	if (!(t = nx_get_o(r, "Template"))) return nx_error(N_E_ARGUMENT, "the record holds no template");
	t = tpl_copy(t);
	c = set_template(h, t);
	nx_unref(t);
	return c;
}
N_API int NSubjectSetTemplateAN(NObj *h, NObj *r) { return set_from_record(h, r, &ANTemplateTypeInfo); }
N_API int NSubjectSetTemplateFM(NObj *h, NObj *r) { return set_from_record(h, r, &FMRecordTypeInfo); }
N_API int NSubjectSetTemplateFI(NObj *h, NObj *r) { return set_from_record(h, r, &FIRecordTypeInfo); }
N_API int NSubjectSetTemplateFC(NObj *h, NObj *r) { return set_from_record(h, r, &FCRecordTypeInfo); }
N_API int NSubjectSetTemplateII(NObj *h, NObj *r) { return set_from_record(h, r, &IIRecordTypeInfo); }
N_API int NSubjectSetTemplateCbeff(NObj *h, NObj *r) { return set_from_record(h, r, &CBEFFRecordTypeInfo); }

static int get_buffer(NObj *h, unsigned owner, unsigned type, unsigned version, NObj **rh)
{
	unsigned char *p;
	size_t n;
	int c;
	NObj *t = subject_template(h, &c);
	if (c) return c;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	n = tpl_write(t, owner, type, version, &p);
	*rh = nx_buffer_new(p, n);
	free(p);
	return N_OK;
}
N_API int NSubjectGetTemplateBuffer(NObj *h, NObj **rh) { return get_buffer(h, 0, 0, 0, rh); }
N_API int NSubjectGetTemplateBufferWithFormatEx(NObj *h, short owner, short type, short version, NObj **rh) { return get_buffer(h, (unsigned short)owner, (unsigned short)type, (unsigned short)version, rh); }

static int set_buffer(NObj *h, NObj *b, int owner, int type)
{
	const unsigned char *p;
	size_t n;
	NObj *t;
	int c = nx_check(h, &NSubjectTypeInfo);
	if (c || (c = nx_check(b, &NBufferTypeInfo))) return c;
	p = nx_buffer_data(b, &n);
	if ((c = tpl_read(p, n, owner, type, &t, NULL))) return c;
	nx_set_o(h, "Template", t);
	nx_unref(t);
	return N_OK;
}
N_API int NSubjectSetTemplateBuffer(NObj *h, NObj *b) { return set_buffer(h, b, -1, 0); }
N_API int NSubjectSetTemplateBufferWithFormat(NObj *h, NObj *b, short owner, short type) { return set_buffer(h, b, (unsigned short)owner, type); }

/* a CBEFF record holding the template of a template buffer */
N_API int CBEFFRecordCreateFromBuffer(NObj *b, NObj **rh)
{
	const unsigned char *p;
	size_t n;
	NObj *t;
	int c = nx_check(b, &NBufferTypeInfo);
	if (c) return c;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	p = nx_buffer_data(b, &n);
	if ((c = tpl_read(p, n, -1, 0, &t, NULL))) return c;
	*rh = nx_new(&CBEFFRecordTypeInfo);
	nx_set_o(*rh, "Template", t);
	nx_unref(t);
	return N_OK;
}

/* a record of type rt holding a copy of the subject's template, the standard and the version */
static int to_record(NObj *h, NTypeInfo *rt, int standard, short version, NObj **rh)
{
	int c;
	NObj *t = subject_template(h, &c);
	if (c) return c;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	*rh = nx_new(rt);
	t = tpl_copy(t);
	nx_set_o(*rh, "Template", t);
	nx_unref(t);
	nx_set_i(*rh, "Standard", NV_I32, standard);
	nx_set_i(*rh, "Version", NV_I16, version);
	return N_OK;
}
N_API int NSubjectToFCRecord(NObj *h, int standard, short version, NObj **rh) { return to_record(h, &FCRecordTypeInfo, standard, version, rh); }
N_API int NSubjectToFIRecord(NObj *h, int standard, short version, NObj **rh) { return to_record(h, &FIRecordTypeInfo, standard, version, rh); }
N_API int NSubjectToFMRecordEx(NObj *h, int standard, short version, int flags, NObj **rh) { return to_record(h, &FMRecordTypeInfo, standard, version, rh); }
N_API int NSubjectToIIRecord(NObj *h, int standard, short version, NObj **rh) { return to_record(h, &IIRecordTypeInfo, standard, version, rh); }

N_API int NSubjectToANTemplateN(NObj *h, short version, const char *tot, const char *dai, const char *ori, const char *tcn, NObj **rh)
{
	int c = to_record(h, &ANTemplateTypeInfo, 0, version, rh);
	if (c) return c;
	nx_set_s(*rh, "Tot", tot); nx_set_s(*rh, "Dai", dai); nx_set_s(*rh, "Ori", ori); nx_set_s(*rh, "Tcn", tcn);
	return N_OK;
}

/* the compact-card record of the subject's first finger record */
N_API int NSubjectToFMCRecord(NObj *h, int standard, short version, int minutiaFormat, NObj **rh)
{
	int c;
	NObj *t = subject_template(h, &c);
	NList *fl;
	if (c) return c;
	fl = nx_list(t, "Fingers", &NL_OBJ);
	if (!fl->count) return nx_error(N_E_INVALID_OPERATION, "the subject's template holds no finger record");
	return FMCRecordCreateFromNFRecord(((NObj **)fl->data)[0], standard, version, minutiaFormat, 0, 0, rh);
}

/* ---- collections ---- */

/* releases the subject's claim on the samples it holds (owner is weak) */
static void disown(NObj *h, NList *l, int from, int n)
{
	int i;
	if (l->d != &NL_OBJ) return;
	for (i = from; i < from + n && i < l->count; i++)
		if (((NObj **)l->data)[i]->owner == h) ((NObj **)l->data)[i]->owner = NULL;
}
static void subject_dispose(NObj *o) { NList *l; for (l = o->lists; l; l = l->next) disown(o, l, 0, l->count); }

N_API int NSubjectClear(NObj *h)
{
	NProp *p;
	NList *l;
	int c = nx_check(h, &NSubjectTypeInfo);
	if (c) return c;
	for (l = h->lists; l; l = l->next) { disown(h, l, 0, l->count); nl_clear(l); }
	while ((p = h->props)) { h->props = p->next; nx_val_clear(&p->v); free(p->name); free(p); }
	return N_OK;
}

enum { OP_ADD, OP_INSERT, OP_SET, OP_REMOVE, OP_CLEAR };
/* one change of an object list of the subject; samples added get the subject as their owner */
static int ol_op(NObj *h, const char *name, NTypeInfo *et, int op, int i, NObj *v, int *r)
{
	NList *l;
	int c = nx_check(h, &NSubjectTypeInfo);
	if (c || (op <= OP_SET && (c = nx_check(v, et)))) return c;
	l = nx_list(h, name, &NL_OBJ);
	if (op >= OP_SET && op != OP_CLEAR && (i < 0 || i >= l->count)) return nx_error(N_E_INDEX_OUT_OF_RANGE, "index %d of %d", i, l->count);
	if (op >= OP_SET) disown(h, l, op == OP_CLEAR ? 0 : i, op == OP_CLEAR ? l->count : 1);
	switch (op) {
	case OP_ADD: c = nl_add(l, &v, r); break;
	case OP_INSERT: c = nl_insert(l, i, &v); break;
	case OP_SET: c = nl_set(l, i, &v); break;
	case OP_REMOVE: return nl_remove(l, i);
	default: return nl_clear(l);
	}
	if (!c && et != &NSubjectTypeInfo) v->owner = h;
	return c;
}

#define N_SUBJECT_OBJS(One, Many, et) \
	N_LCOUNT(NSubjectGet##One##Count, NSubjectTypeInfo, #Many, NL_OBJ) \
	N_LGET(NSubjectGet##One, NSubjectTypeInfo, #Many, NL_OBJ) \
	N_LGETALL(NSubjectGet##Many, NSubjectTypeInfo, #Many, NL_OBJ) \
	N_LCAP(NSubjectGet##One##Capacity, NSubjectTypeInfo, #Many, NL_OBJ) \
	N_LSETCAP(NSubjectSet##One##Capacity, NSubjectTypeInfo, #Many, NL_OBJ) \
	N_API int NSubjectSet##One(NObj *h, int i, NObj *v) { return ol_op(h, #Many, &(et), OP_SET, i, v, NULL); } \
	N_API int NSubjectAdd##One(NObj *h, NObj *v, int *r) { return ol_op(h, #Many, &(et), OP_ADD, 0, v, r); } \
	N_API int NSubjectInsert##One(NObj *h, int i, NObj *v) { return ol_op(h, #Many, &(et), OP_INSERT, i, v, NULL); } \
	N_API int NSubjectRemove##One##At(NObj *h, int i) { return ol_op(h, #Many, &(et), OP_REMOVE, i, NULL, NULL); } \
	N_API int NSubjectClear##Many(NObj *h) { return ol_op(h, #Many, &(et), OP_CLEAR, 0, NULL, NULL); } \
	N_LEVENT(NSubjectAdd##Many##CollectionChanged, NSubjectTypeInfo, #Many, NL_OBJ, 1) \
	N_LEVENT(NSubjectRemove##Many##CollectionChanged, NSubjectTypeInfo, #Many, NL_OBJ, 0)

N_SUBJECT_OBJS(Finger, Fingers, NFingerTypeInfo)
N_SUBJECT_OBJS(Face, Faces, NFaceTypeInfo)
N_SUBJECT_OBJS(Iris, Irises, NIrisTypeInfo)
N_SUBJECT_OBJS(Palm, Palms, NPalmTypeInfo)
N_SUBJECT_OBJS(Voice, Voices, NVoiceTypeInfo)
N_SUBJECT_OBJS(RelatedSubject, RelatedSubjects, NSubjectTypeInfo)

#define N_SUBJECT_INTS(One, Many) \
	N_LCOUNT(NSubjectGet##One##Count, NSubjectTypeInfo, #Many, NL_INT) \
	N_LGET(NSubjectGet##One, NSubjectTypeInfo, #Many, NL_INT) \
	N_LGETALL(NSubjectGet##Many, NSubjectTypeInfo, #Many, NL_INT) \
	N_LCAP(NSubjectGet##One##Capacity, NSubjectTypeInfo, #Many, NL_INT) \
	N_LSETCAP(NSubjectSet##One##Capacity, NSubjectTypeInfo, #Many, NL_INT) \
	N_LSET(NSubjectSet##One, NSubjectTypeInfo, #Many, NL_INT, int) \
	N_LADD(NSubjectAdd##One, NSubjectTypeInfo, #Many, NL_INT, int) \
	N_LINSERT(NSubjectInsert##One, NSubjectTypeInfo, #Many, NL_INT, int) \
	N_LREMOVE(NSubjectRemove##One##At, NSubjectTypeInfo, #Many, NL_INT) \
	N_LCLEAR(NSubjectClear##Many, NSubjectTypeInfo, #Many, NL_INT)

N_SUBJECT_INTS(MissingFinger, MissingFingers)
N_SUBJECT_INTS(MissingEye, MissingEyes)

/* matching results: read-only here, filled by the engine */
N_LCOUNT(NSubjectGetMatchingResultCount, NSubjectTypeInfo, "MatchingResults", NL_OBJ)
N_LGET(NSubjectGetMatchingResult, NSubjectTypeInfo, "MatchingResults", NL_OBJ)
N_LGETALL(NSubjectGetMatchingResults, NSubjectTypeInfo, "MatchingResults", NL_OBJ)
