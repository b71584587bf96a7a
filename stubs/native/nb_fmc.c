/*
 * Plain stand-in for the SDK's biometrics native library (NBiometrics): the compact-card finger
 * minutiae record (FMCRecord) and the BDIF enums it uses. Not the SDK's code.
 *
 * Object FMCRecord: I32 "Standard" (ISO 1 only), "MinutiaFormat" (1 normal size, 2 compact size),
 *   "ImpressionType", "Flags" (the creation flags, applied to every write); I16 "Version" (0x0200 or
 *   0x0300, major << 8 | minor); OBJ "VendorData" (BERTLV); lists "Minutiae", "Cores", "Deltas" and
 *   "FourNeighbors", "EightNeighbors": 4 or 8 neighbours per minutia, kept parallel to "Minutiae".
 * Units: x, y in pixels; angles in 1/256 of a full turn (0..255); minutia type 0 other, 1 ridge
 *   ending, 2 bifurcation; quality 0..100. A neighbour is the index of another minutia of the record
 *   (-1: none) and the ridge count to it; indexes follow the minutiae when they move.
 *
 * Byte layout of a record (integers big-endian, values cut to the field's width):
 *   "FMCR"       magic
 *   u32          length of the record in bytes, from the magic on
 *   u8 standard, u16 version, u8 minutia format, u8 impression type
 *   u16 n        minutia count, then n minutiae in the minutia format's layout:
 *                  normal size: u16 x, u16 y, u8 type, u8 angle, u8 quality            (7 bytes)
 *                  compact size: u8 x / 2, u8 y / 2, u8 type << 6 | angle / 4 (no quality) (3 bytes)
 *   u8           neighbour sets that follow: bit 0 four, bit 1 eight; each set holds, per minutia,
 *                  4 or 8 of: u16 index (0xFFFF none), u8 ridge count
 *   u16 n        core count, n of: u16 x, u16 y, u8 angle
 *   u16 n        delta count, n of: u16 x, u16 y, u8 angle1, u8 angle2, u8 angle3
 *   u32 n        vendor data length (0: none), then its n bytes (the BER-TLV's bytes)
 * The minutiae buffer is the minutiae alone, in the minutia format's layout. The skip flags leave
 * parts out when writing (impression type 0, counts 0) and drop them when reading or converting.
 */
#include <stdlib.h>
#include "nbiometrics.h"

typedef struct FmcMinutia { int32_t x, y, angle, type, quality; } FmcMinutia;
typedef struct FmcCore { int32_t x, y, angle; } FmcCore;
typedef struct FmcDelta { int32_t x, y, angle1, angle2, angle3; } FmcDelta;
typedef struct FmcNeighbor { int32_t index, ridgeCount; } FmcNeighbor;

static const NListDesc FMC_MIN = { sizeof(FmcMinutia), 0, {0}, 0, {0} };
static const NListDesc FMC_CORE = { sizeof(FmcCore), 0, {0}, 0, {0} };
static const NListDesc FMC_DELTA = { sizeof(FmcDelta), 0, {0}, 0, {0} };
static const NListDesc FMC_NB[2] = { { 4 * sizeof(FmcNeighbor), 0, {0}, 0, {0} }, { 8 * sizeof(FmcNeighbor), 0, {0}, 0, {0} } };
static const char *const NB_LIST[2] = { "FourNeighbors", "EightNeighbors" };

enum { ISO = 1, NORMAL = 1, COMPACT = 2, SKIP_FOUR = 0x100, SKIP_EIGHT = 0x200, SKIP_CORES = 0x400, SKIP_DELTAS = 0x800,
	SKIP_IMPRESSION = 0x1000, SKIP_VENDOR = 0x2000 };
/* FMCRMinutiaOrder flags */
enum { ASC = 0x1, DESC = 0x2, XY = 0x4, YX = 0x8, ANGLE = 0x10, POLAR = 0x20 };

N_TYPE_INFO(FMCRecordTypeInfo, "FMCRecord", NObjectTypeInfo, NObj, NULL)
N_TYPE_OF(FMCRecordTypeOf, FMCRecordTypeInfo)
#define FMC_VT(name, fn) N_TYPE_INFO(name##TypeInfo, #name, NValueTypeInfo, NObj, NULL) N_TYPE_OF(fn, name##TypeInfo)
FMC_VT(FMCRMinutiaFormat, FmcrMinutiaFormatTypeOf) FMC_VT(BDIFStandard, BDIFStandardTypeOf)
FMC_VT(BDIFFPImpressionType, BDIFFPImpressionTypeTypeOf) FMC_VT(FMCRMinutiaOrder, FMCRMinutiaOrderTypeOf)

#define T FMCRecordTypeInfo
static NList *mins(NObj *h) { return nx_list(h, "Minutiae", &FMC_MIN); }
static NList *nbs(NObj *h, int k) { return nx_list(h, NB_LIST[k], &FMC_NB[k]); }
static FmcMinutia *min_at(NObj *h, int i) { return (FmcMinutia *)mins(h)->data + i; }

static int fmc_args(int standard, short version, int format)
{
	if (standard != ISO) return nx_error(N_E_ARGUMENT, "standard %d: the compact-card record is an ISO record", standard);
	if (version != 0x0200 && version != 0x0300) return nx_error(N_E_ARGUMENT, "version 0x%04x is not 2.0 or 3.0", version & 0xFFFF);
	if (format != NORMAL && format != COMPACT) return nx_error(N_E_ARGUMENT, "minutia format %d is unknown", format);
	return N_OK;
}

static NObj *fmc_new(int standard, short version, int format, int flags)
{
	NObj *h = nx_new(&T);
	nx_set_i(h, "Standard", NV_I32, standard);
	nx_set_i(h, "Version", NV_I16, version);
	nx_set_i(h, "MinutiaFormat", NV_I32, format);
	nx_set_i(h, "Flags", NV_I32, flags);
	return h;
}

/* ---- minutiae and their neighbours ---- */

/* renumbers the neighbour indexes: op 'i' a minutia was inserted at at, 'r' removed at at, 'm' old -> map[old] */
static void nb_renumber(NObj *h, int op, int at, const int *map)
{
	int k, i;
	for (k = 0; k < 2; k++) {
		NList *l = nbs(h, k);
		FmcNeighbor *n = (FmcNeighbor *)l->data;
		for (i = 0; i < l->count * (k ? 8 : 4); i++) {
			int x = n[i].index;
			if (x < 0) continue;
			n[i].index = x = op == 'i' ? x + (x >= at) : op == 'r' ? (x == at ? -1 : x - (x > at)) : map[x];
			if (x < 0) n[i].ridgeCount = 0;
		}
	}
}

static void min_insert(NObj *h, int i, const FmcMinutia *m)
{
	FmcNeighbor none[8];
	int k;
	for (k = 0; k < 8; k++) none[k] = (FmcNeighbor){ -1, 0 };
	nb_renumber(h, 'i', i, NULL);
	nl_insert(mins(h), i, m);
	for (k = 0; k < 2; k++) nl_insert(nbs(h, k), i, none);
}

static void min_clear(NObj *h)
{
	int k;
	nl_clear(mins(h));
	for (k = 0; k < 2; k++) nl_clear(nbs(h, k));
}

N_API int FMCRecordInsertMinutia(NObj *h, int i, const FmcMinutia *v)
{
	int c = nx_check(h, &T);
	if (c) return c;
	if (!v) return nx_error(N_E_ARGUMENT_NULL, "value");
	if (i < 0 || i > mins(h)->count) return nx_error(N_E_INDEX_OUT_OF_RANGE, "index %d is out of range [0, %d]", i, mins(h)->count);
	min_insert(h, i, v);
	return N_OK;
}

N_API int FMCRecordAddMinutia(NObj *h, const FmcMinutia *v, int *r)
{
	int c = nx_check(h, &T), i;
	if (c) return c;
	i = mins(h)->count;
	if (!(c = FMCRecordInsertMinutia(h, i, v)) && r) *r = i;
	return c;
}

N_API int FMCRecordRemoveMinutiaAt(NObj *h, int i)
{
	int c = nx_check(h, &T), k;
	if (c || (c = nl_remove(mins(h), i))) return c;
	for (k = 0; k < 2; k++) nl_remove(nbs(h, k), i);
	nb_renumber(h, 'r', i, NULL);
	return N_OK;
}

N_API int FMCRecordClearMinutiae(NObj *h) { int c = nx_check(h, &T); if (!c) min_clear(h); return c; }

N_LCOUNT(FMCRecordGetMinutiaCount, T, "Minutiae", FMC_MIN)
N_LCAP(FMCRecordGetMinutiaCapacity, T, "Minutiae", FMC_MIN)
N_LSETCAP(FMCRecordSetMinutiaCapacity, T, "Minutiae", FMC_MIN)
N_LGET(FMCRecordGetMinutia, T, "Minutiae", FMC_MIN)
N_LGETALL(FMCRecordGetMinutiae, T, "Minutiae", FMC_MIN)
N_LSET_P(FMCRecordSetMinutia, T, "Minutiae", FMC_MIN)

/* the neighbour slot i of minutia b in set k (0 four, 1 eight) */
static int nb_at(NObj *h, int k, int b, int i, FmcNeighbor **r)
{
	int c = nx_check(h, &T), n = k ? 8 : 4;
	NList *l;
	if (c) return c;
	l = nbs(h, k);
	if (b < 0 || b >= l->count) return nx_error(N_E_INDEX_OUT_OF_RANGE, "minutia index %d is out of range [0, %d)", b, l->count);
	if (i < 0 || i >= n) return nx_error(N_E_INDEX_OUT_OF_RANGE, "neighbour index %d is out of range [0, %d)", i, n);
	*r = (FmcNeighbor *)l->data + b * n + i;
	return N_OK;
}

static int nb_get(NObj *h, int k, int b, int i, FmcNeighbor *v)
{
	FmcNeighbor *p;
	int c = nb_at(h, k, b, i, &p);
	if (!c && !v) c = nx_error(N_E_ARGUMENT_NULL, "value");
	if (!c) *v = *p;
	return c;
}

static int nb_set(NObj *h, int k, int b, int i, const FmcNeighbor *v)
{
	FmcNeighbor *p;
	int c = nb_at(h, k, b, i, &p);
	if (!c && !v) c = nx_error(N_E_ARGUMENT_NULL, "value");
	if (!c && (v->index < -1 || v->index >= mins(h)->count)) c = nx_error(N_E_ARGUMENT, "neighbour %d is not a minutia of the record", v->index);
	if (!c) *p = v->index < 0 ? (FmcNeighbor){ -1, 0 } : *v;
	return c;
}

static int nb_get_all(NObj *h, int k, int b, void **r, int *n)
{
	FmcNeighbor *p;
	int c = nb_at(h, k, b, 0, &p);
	if (!c && (!r || !n)) c = nx_error(N_E_ARGUMENT_NULL, "rarValues");
	if (c) return c;
	*n = k ? 8 : 4;
	if (!(*r = malloc(*n * sizeof *p))) abort();
	memcpy(*r, p, *n * sizeof *p);
	return N_OK;
}

N_API int FMCRecordGetMinutiaFourNeighbor(NObj *h, int b, int i, FmcNeighbor *v) { return nb_get(h, 0, b, i, v); }
N_API int FMCRecordSetMinutiaFourNeighbor(NObj *h, int b, int i, const FmcNeighbor *v) { return nb_set(h, 0, b, i, v); }
N_API int FMCRecordGetMinutiaFourNeighbors(NObj *h, int b, void **r, int *n) { return nb_get_all(h, 0, b, r, n); }
N_API int FMCRecordGetMinutiaEightNeighbor(NObj *h, int b, int i, FmcNeighbor *v) { return nb_get(h, 1, b, i, v); }
N_API int FMCRecordSetMinutiaEightNeighbor(NObj *h, int b, int i, const FmcNeighbor *v) { return nb_set(h, 1, b, i, v); }
N_API int FMCRecordGetMinutiaEightNeighbors(NObj *h, int b, void **r, int *n) { return nb_get_all(h, 1, b, r, n); }

/* ---- cores, deltas, header ---- */

N_LCOUNT(FMCRecordGetCoreCount, T, "Cores", FMC_CORE)
N_LCAP(FMCRecordGetCoreCapacity, T, "Cores", FMC_CORE)
N_LSETCAP(FMCRecordSetCoreCapacity, T, "Cores", FMC_CORE)
N_LGET(FMCRecordGetCore, T, "Cores", FMC_CORE)
N_LGETALL(FMCRecordGetCores, T, "Cores", FMC_CORE)
N_LSET_P(FMCRecordSetCore, T, "Cores", FMC_CORE)
N_LADD_P(FMCRecordAddCore, T, "Cores", FMC_CORE)
N_LINSERT_P(FMCRecordInsertCore, T, "Cores", FMC_CORE)
N_LREMOVE(FMCRecordRemoveCoreAt, T, "Cores", FMC_CORE)
N_LCLEAR(FMCRecordClearCores, T, "Cores", FMC_CORE)
N_LCOUNT(FMCRecordGetDeltaCount, T, "Deltas", FMC_DELTA)
N_LCAP(FMCRecordGetDeltaCapacity, T, "Deltas", FMC_DELTA)
N_LSETCAP(FMCRecordSetDeltaCapacity, T, "Deltas", FMC_DELTA)
N_LGET(FMCRecordGetDelta, T, "Deltas", FMC_DELTA)
N_LGETALL(FMCRecordGetDeltas, T, "Deltas", FMC_DELTA)
N_LSET_P(FMCRecordSetDelta, T, "Deltas", FMC_DELTA)
N_LADD_P(FMCRecordAddDelta, T, "Deltas", FMC_DELTA)
N_LINSERT_P(FMCRecordInsertDelta, T, "Deltas", FMC_DELTA)
N_LREMOVE(FMCRecordRemoveDeltaAt, T, "Deltas", FMC_DELTA)
N_LCLEAR(FMCRecordClearDeltas, T, "Deltas", FMC_DELTA)

N_PGET_I(FMCRecordGetStandard, T, "Standard", int)
N_PGET_I(FMCRecordGetVersion, T, "Version", short)
N_PGET_I(FMCRecordGetMinutiaFormat, T, "MinutiaFormat", int)
N_PGET_I(FMCRecordGetImpressionType, T, "ImpressionType", int)
N_PSET_I(FMCRecordSetImpressionType, T, "ImpressionType", int, NV_I32)
N_PGET_O(FMCRecordGetVendorData, T, "VendorData")
N_PSET_O(FMCRecordSetVendorData, T, "VendorData")

/* ---- bytes ---- */

typedef struct Wr { unsigned char *p; size_t n, cap; } Wr;
static void w8(Wr *w, unsigned v)
{
	if (w->n == w->cap && !(w->p = realloc(w->p, w->cap = w->cap ? 2 * w->cap : 64))) abort();
	w->p[w->n++] = (unsigned char)v;
}
static void w16(Wr *w, unsigned v) { w8(w, v >> 8); w8(w, v); }
static void w32(Wr *w, uint32_t v) { w16(w, v >> 16); w16(w, v & 0xFFFF); }

typedef struct Rd { const unsigned char *p; size_t n, at; int bad; } Rd;
static unsigned r8(Rd *r) { if (r->at >= r->n) { r->bad = 1; return 0; } return r->p[r->at++]; }
static unsigned r16(Rd *r) { unsigned a = r8(r); return a << 8 | r8(r); }
static uint32_t r32(Rd *r) { uint32_t a = r16(r); return a << 16 | r16(r); }

static void min_write(Wr *w, int format, const FmcMinutia *m)
{
	if (format == COMPACT) { w8(w, m->x >> 1); w8(w, m->y >> 1); w8(w, (m->type & 3) << 6 | (m->angle & 255) >> 2); return; }
	w16(w, m->x); w16(w, m->y); w8(w, m->type); w8(w, m->angle); w8(w, m->quality);
}

static void min_read(Rd *r, int format, FmcMinutia *m)
{
	unsigned b;
	memset(m, 0, sizeof *m);
	if (format == COMPACT) { m->x = r8(r) << 1; m->y = r8(r) << 1; b = r8(r); m->type = b >> 6; m->angle = (b & 63) << 2; return; }
	m->x = r16(r); m->y = r16(r); m->type = r8(r); m->angle = r8(r); m->quality = r8(r);
}

/* writes record h with the given header (the minutiae in that format), its own flags added to flags */
static Wr fmc_write(NObj *h, int standard, short version, int format, int flags)
{
	Wr w = { NULL, 0, 0 };
	NList *l = mins(h);
	NObj *vendor;
	size_t vn = 0;
	const unsigned char *vd = NULL;
	int i, k, sets;
	flags |= (int)nx_get_i(h, "Flags");
	for (i = 0; i < 4; i++) w8(&w, "FMCR"[i]);
	w32(&w, 0);
	w8(&w, standard); w16(&w, version); w8(&w, format);
	w8(&w, flags & SKIP_IMPRESSION ? 0 : (unsigned)nx_get_i(h, "ImpressionType"));
	w16(&w, l->count);
	for (i = 0; i < l->count; i++) min_write(&w, format, (FmcMinutia *)l->data + i);
	sets = (flags & SKIP_FOUR ? 0 : 1) | (flags & SKIP_EIGHT ? 0 : 2);
	w8(&w, sets);
	for (k = 0; k < 2; k++) if (sets >> k & 1) {
		NList *nl = nbs(h, k);
		for (i = 0; i < nl->count * (k ? 8 : 4); i++) { FmcNeighbor *n = (FmcNeighbor *)nl->data + i; w16(&w, n->index < 0 ? 0xFFFF : n->index); w8(&w, n->ridgeCount); }
	}
	l = nx_list(h, "Cores", &FMC_CORE);
	w16(&w, flags & SKIP_CORES ? 0 : l->count);
	for (i = 0; !(flags & SKIP_CORES) && i < l->count; i++) { FmcCore *c = (FmcCore *)l->data + i; w16(&w, c->x); w16(&w, c->y); w8(&w, c->angle); }
	l = nx_list(h, "Deltas", &FMC_DELTA);
	w16(&w, flags & SKIP_DELTAS ? 0 : l->count);
	for (i = 0; !(flags & SKIP_DELTAS) && i < l->count; i++) {
		FmcDelta *d = (FmcDelta *)l->data + i;
		w16(&w, d->x); w16(&w, d->y); w8(&w, d->angle1); w8(&w, d->angle2); w8(&w, d->angle3);
	}
	vendor = flags & SKIP_VENDOR ? NULL : nx_get_o(h, "VendorData");
	if (vendor) vd = nx_bertlv_data(vendor, &vn);
	w32(&w, (uint32_t)vn);
	for (i = 0; i < (int)vn; i++) w8(&w, vd[i]);
	for (i = 0; i < 4; i++) w.p[4 + i] = (unsigned char)(w.n >> (24 - 8 * i));
	return w;
}

static int fmc_read(const unsigned char *p, size_t size, int standard, short version, int format, int flags, size_t *rSize, NObj **rh)
{
	Rd r = { p, size, 4, 0 };
	FmcMinutia m;
	NObj *h;
	uint32_t len, vn;
	int c, i, k, n, sets;
	if (rSize) *rSize = 0;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	if ((c = fmc_args(standard, version, format))) return c;
	if (size < 8 || memcmp(p, "FMCR", 4)) return nx_error(N_E_FORMAT, "the bytes are not a compact-card minutiae record");
	len = r32(&r);
	if (len < 8 || len > size) return nx_error(N_E_FORMAT, "the record says %u bytes, %zu are given", len, size);
	r.n = len;
	if (r8(&r) != (unsigned)standard || r16(&r) != (unsigned)(version & 0xFFFF) || r8(&r) != (unsigned)format)
		return nx_error(N_E_FORMAT, "the record's standard, version or minutia format is not the one asked for");
	h = fmc_new(standard, version, format, flags);
	i = r8(&r);
	if (!(flags & SKIP_IMPRESSION)) nx_set_i(h, "ImpressionType", NV_I32, i);
	n = r16(&r);
	for (i = 0; i < n && !r.bad; i++) { min_read(&r, format, &m); min_insert(h, i, &m); }
	sets = r8(&r);
	for (k = 0; k < 2; k++) if (sets >> k & 1) for (i = 0; i < n * (k ? 8 : 4) && !r.bad; i++) {
		FmcNeighbor nb = { (int32_t)r16(&r), 0 };
		nb.ridgeCount = r8(&r);
		if (nb.index == 0xFFFF) nb = (FmcNeighbor){ -1, 0 };
		else if (nb.index >= n) r.bad = 1;
		if (!(flags & (k ? SKIP_EIGHT : SKIP_FOUR)) && !r.bad) ((FmcNeighbor *)nbs(h, k)->data)[i] = nb;
	}
	n = r16(&r);
	for (i = 0; i < n && !r.bad; i++) {
		FmcCore co;
		co.x = r16(&r); co.y = r16(&r); co.angle = r8(&r);
		if (!(flags & SKIP_CORES)) nl_add(nx_list(h, "Cores", &FMC_CORE), &co, NULL);
	}
	n = r16(&r);
	for (i = 0; i < n && !r.bad; i++) {
		FmcDelta d;
		d.x = r16(&r); d.y = r16(&r); d.angle1 = r8(&r); d.angle2 = r8(&r); d.angle3 = r8(&r);
		if (!(flags & SKIP_DELTAS)) nl_add(nx_list(h, "Deltas", &FMC_DELTA), &d, NULL);
	}
	vn = r32(&r);
	if (!r.bad && vn > len - r.at) r.bad = 1;
	if (!r.bad && vn && !(flags & SKIP_VENDOR)) { NObj *t = nx_bertlv_new(p + r.at, vn); nx_set_o(h, "VendorData", t); nx_unref(t); }
	if (r.bad || r.at + vn != len) { nx_unref(h); return nx_error(N_E_FORMAT, "the compact-card minutiae record is damaged"); }
	if (rSize) *rSize = len;
	*rh = h;
	return N_OK;
}

N_API int FMCRecordCreate(int standard, short version, int format, int flags, NObj **rh)
{
	int c = rh ? fmc_args(standard, version, format) : nx_error(N_E_ARGUMENT_NULL, "rhValue");
	if (!c) *rh = fmc_new(standard, version, format, flags);
	return c;
}

N_API int FMCRecordCreateFromMemory(const void *p, size_t size, int standard, short version, int format, int flags, size_t *rSize, NObj **rh)
{
	if (!p && size) return nx_error(N_E_ARGUMENT_NULL, "buffer");
	return fmc_read(p, size, standard, version, format, flags, rSize, rh);
}

N_API int FMCRecordCreateFromMemoryN(NObj *hBuffer, int standard, short version, int format, int flags, size_t *rSize, NObj **rh)
{
	size_t n;
	const unsigned char *p;
	int c = nx_check(hBuffer, &NBufferTypeInfo);
	if (c) return c;
	p = nx_buffer_data(hBuffer, &n);
	return fmc_read(p, n, standard, version, format, flags, rSize, rh);
}

/* a conversion: the source written with the new header and read back, so the minutiae take the new format */
N_API int FMCRecordCreateFromFMCRecord(NObj *hSrc, int standard, short version, int format, int flags, NObj **rh)
{
	Wr w;
	int c = nx_check(hSrc, &T);
	if (c || (c = fmc_args(standard, version, format))) return c;
	w = fmc_write(hSrc, standard, version, format, flags);
	c = fmc_read(w.p, w.n, standard, version, format, flags, NULL, rh);
	free(w.p);
	return c;
}

N_API int FMCRecordToBerTlv(NObj *h, int flags, NObj **rh)
{
	Wr w;
	int c = nx_check(h, &T);
	if (c) return c;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	w = fmc_write(h, (int)nx_get_i(h, "Standard"), (short)nx_get_i(h, "Version"), (int)nx_get_i(h, "MinutiaFormat"), flags);
	*rh = nx_bertlv_new(w.p, w.n);
	free(w.p);
	return N_OK;
}

N_API int FMCRecordGetMinutiaeBuffer(NObj *h, NObj **rh)
{
	Wr w = { NULL, 0, 0 };
	int c = nx_check(h, &T), i, f;
	if (c) return c;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	f = (int)nx_get_i(h, "MinutiaFormat");
	for (i = 0; i < mins(h)->count; i++) min_write(&w, f, min_at(h, i));
	*rh = nx_buffer_new(w.p, w.n);
	free(w.p);
	return N_OK;
}

N_API int FMCRecordSetMinutiaeBuffer(NObj *h, NObj *hBuffer)
{
	size_t n;
	Rd r;
	FmcMinutia m;
	int c = nx_check(h, &T), f, size, i;
	if (c || (c = nx_check(hBuffer, &NBufferTypeInfo))) return c;
	f = (int)nx_get_i(h, "MinutiaFormat");
	size = f == COMPACT ? 3 : 7;
	r.p = nx_buffer_data(hBuffer, &n); r.n = n; r.at = 0; r.bad = 0;
	if (n % size) return nx_error(N_E_FORMAT, "%zu bytes are not whole minutiae of %d bytes", n, size);
	min_clear(h);
	for (i = 0; i < (int)(n / size); i++) { min_read(&r, f, &m); min_insert(h, i, &m); }
	return N_OK;
}

/* ---- NFRecord conversions: NbMinutia angles are degrees, FMC angles 1/256 turns ---- */

N_API int FMCRecordToNFRecord(NObj *h, int flags, NObj **rh)
{
	NList *l;
	int c = nx_check(h, &T), i;
	(void)flags;
	if (c) return c;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	*rh = nx_new(&NFRecordTypeInfo);
	l = nx_list(*rh, "Minutiae", &NB_MINUTIA);
	for (i = 0; i < mins(h)->count; i++) {
		FmcMinutia *m = min_at(h, i);
		NbMinutia b = { m->x, m->y, ((m->angle & 255) * 360 + 128) / 256 % 360, m->type, m->quality };
		nl_add(l, &b, NULL);
	}
	return N_OK;
}

static int64_t sort_key(const FmcMinutia *m, int key, int64_t cx, int64_t cy, int second)
{
	int64_t dx = m->x - cx, dy = m->y - cy;
	switch (key) {
	case XY: return second ? m->y : m->x;
	case YX: return second ? m->x : m->y;
	case ANGLE: return second ? 0 : m->angle;
	default: return second ? m->angle : dx * dx + dy * dy;  /* POLAR: distance from the centre of mass, then angle */
	}
}

static int fmc_sort(NObj *h, int order)
{
	NList *l = mins(h);
	int key = order & (XY | YX | ANGLE | POLAR), n = l->count, i, j, k, *perm, *map;
	int64_t cx = 0, cy = 0;
	unsigned char *tmp;
	if (!order) return N_OK;
	if (!key || (key & (key - 1)) || (order & ASC && order & DESC) || order & ~(ASC | DESC | XY | YX | ANGLE | POLAR))
		return nx_error(N_E_ARGUMENT, "minutia order 0x%x is not one key with one direction", order);
	for (i = 0; i < n; i++) { cx += min_at(h, i)->x; cy += min_at(h, i)->y; }
	if (n) { cx /= n; cy /= n; }
	if (!(perm = malloc((2 * n + 1) * sizeof *perm))) abort();
	map = perm + n;
	for (i = 0; i < n; i++) {  /* stable insertion sort of the indexes */
		for (j = i; j > 0; j--) {
			const FmcMinutia *a = min_at(h, perm[j - 1]), *b = min_at(h, i);
			int64_t d = sort_key(a, key, cx, cy, 0) - sort_key(b, key, cx, cy, 0);
			if (!d) d = sort_key(a, key, cx, cy, 1) - sort_key(b, key, cx, cy, 1);
			if (order & DESC ? d >= 0 : d <= 0) break;
			perm[j] = perm[j - 1];
		}
		perm[j] = i;
	}
	for (i = 0; i < n; i++) map[perm[i]] = i;
	for (k = 0; k < 3; k++) {
		size_t es;
		l = k < 2 ? nbs(h, k) : mins(h);
		es = l->d->elem_size;
		if (!(tmp = malloc(n * es + 1))) abort();
		for (i = 0; i < n; i++) memcpy(tmp + i * es, l->data + perm[i] * es, es);
		memcpy(l->data, tmp, n * es);
		free(tmp);
	}
	nb_renumber(h, 'm', 0, map);
	free(perm);
	return N_OK;
}

N_API int FMCRecordSortMinutiae(NObj *h, int order) { int c = nx_check(h, &T); return c ? c : fmc_sort(h, order); }

N_API int FMCRecordCreateFromNFRecord(NObj *hNFRecord, int standard, short version, int minutiaFormat, int order, int flags, NObj **rhValue)
{
	NList *l;
	NObj *h;
	int c = nx_check(hNFRecord, &NFRecordTypeInfo), i;
	if (c || (c = FMCRecordCreate(standard, version, minutiaFormat, flags, &h))) return c;
	if (!rhValue) { nx_unref(h); return nx_error(N_E_ARGUMENT_NULL, "rhValue"); }
	l = nx_list(hNFRecord, "Minutiae", &NB_MINUTIA);
	for (i = 0; i < l->count; i++) {
		NbMinutia *b = (NbMinutia *)l->data + i;
		FmcMinutia m = { b->x, b->y, ((b->angle % 360 + 360) % 360 * 256 + 180) / 360 % 256, b->type, b->quality };
		min_insert(h, i, &m);
	}
	if ((c = fmc_sort(h, order))) { nx_unref(h); return c; }
	*rhValue = h;
	return N_OK;
}

N_API int FMCRecordValidateMinutiaeUniqueness(NObj *h, int *r)
{
	int c = nx_check(h, &T), i, j, n;
	if (c) return c;
	if (!r) return nx_error(N_E_ARGUMENT_NULL, "rValue");
	n = mins(h)->count;
	*r = 1;  /* no two minutiae at one place */
	for (i = 0; i < n; i++) for (j = i + 1; j < n; j++)
		if (min_at(h, i)->x == min_at(h, j)->x && min_at(h, i)->y == min_at(h, j)->y) *r = 0;
	return N_OK;
}
