/*
 * Plain stand-in for the SDK's biometrics native library (NBiometrics): the biometric engine, its
 * tasks and matching results, and the engine's enums. Not the SDK's code; a plain engine of its own.
 *
 * Engine (NBiometricEngine): its settings are properties made with plain defaults on create (table
 * below); its gallery is the NL_OBJ list "Gallery" of NSubject objects holding "Id" and a copy of
 * the enrolled "Template".
 * Templates (layouts in nbiometrics.h) come from the samples a subject holds: an NFRecord per finger
 * image, whose minutiae are the 5x5 local extrema darker (type 1) or brighter (type 2) than the
 * image mean by CONTRAST or more, at least SEP pixels apart, at most MAXM, direction from the 5x5
 * first-moment gradient, quality from the contrast; an NLTemplate per face image, whose "Features"
 * are the mean grey levels of an 8x8 grid over the image. A subject without such a sample uses the
 * template it holds; with none, its status is SAMPLE_NOT_FOUND; a finger with fewer minutiae than
 * Fingers.MinimalMinutiaCount gives BAD_SAMPLE.
 * Scores 0..100: fingers 100 * pairs * pairs / (n1 * n2), pairs of minutiae of one type within TOL
 * pixels and ATOL degrees; faces 100 - 4 * mean absolute feature difference; a subject's score is the mean over
 * its records of each record's best score against the other template's records of the same kind.
 * A match is a score at or above Matching.Threshold. Matching.MaximalResultCount <= 0 sets no limit.
 * The subject's I32 "Status" gets each operation's status, and "Error" an NError for a status that
 * is a failure (any but OK and MATCH_NOT_FOUND), else NULL.
 * Tasks (NBiometricTask): I32 "Operations", "Status"; OBJ "Subject", "OtherSubject". performTask runs
 * the operations in bit order and stops at the first status other than OK.
 * Faces found by detectFaces: the bounding box of the pixels that differ from the border mean by
 * CONTRAST or more, as the "BoundingRect" of an NLAttributes in the returned NFace's "Objects".
 * Async forms complete at once with the blocking form's result; argument errors return the code.
 */
#include <stdlib.h>
#include <math.h>
#include "nbiometrics.h"

enum { ST_NONE, ST_OK, ST_MATCH_NOT_FOUND, ST_SAMPLE_NOT_FOUND, ST_BAD_SAMPLE, ST_DUPLICATE_FOUND, ST_DUPLICATE_ID,
	ST_ID_NOT_FOUND, ST_INVALID_ID };
static const char *const st_msg[] = { "none", "ok", "no match found", "the subject holds no sample",
	"a sample has too few features", "the subject matches an enrolled one", "the id is enrolled already",
	"the id is not enrolled", "the subject has no id" };
enum { OP_CREATE_TEMPLATE = 1, OP_VERIFY_OFFLINE = 2, OP_VERIFY = 4, OP_IDENTIFY = 8, OP_ENROLL = 0x10,
	OP_ENROLL_CHECK = 0x20, OP_UPDATE = 0x40, OP_GET = 0x80, OP_DELETE = 0x100, OP_ALL = 0x1ff };
#define CONTRAST 48
#define SEP 6
#define MAXM 128
#define TOL 6
#define ATOL 30

N_TYPE_INFO(NBiometricStatusTypeInfo, "NBiometricStatus", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NBiometricOperationTypeInfo, "NBiometricOperation", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NTemplateSizeTypeInfo, "NTemplateSize", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NMatchingSpeedTypeInfo, "NMatchingSpeed", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NLivenessModeTypeInfo, "NLivenessMode", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(BiometricTemplateFormatTypeInfo, "BiometricTemplateFormat", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NBiometricEngineTypeInfo, "NBiometricEngine", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NBiometricTaskTypeInfo, "NBiometricTask", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NMatchingResultTypeInfo, "NMatchingResult", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NBiographicDataSchemaTypeInfo, "NBiographicDataSchema", NObjectTypeInfo, NObj, NULL)

N_TYPE_OF(NBiometricStatusTypeOf, NBiometricStatusTypeInfo)
N_TYPE_OF(NBiometricOperationTypeOf, NBiometricOperationTypeInfo)
N_TYPE_OF(NTemplateSizeTypeOf, NTemplateSizeTypeInfo)
N_TYPE_OF(NMatchingSpeedTypeOf, NMatchingSpeedTypeInfo)
N_TYPE_OF(NLivenessModeTypeOf, NLivenessModeTypeInfo)
N_TYPE_OF(BiometricTemplateFormatTypeOf, BiometricTemplateFormatTypeInfo)
N_TYPE_OF(NBiometricEngineTypeOf, NBiometricEngineTypeInfo)
N_TYPE_OF(NBiometricTaskTypeOf, NBiometricTaskTypeInfo)
N_TYPE_OF(NMatchingResultTypeOf, NMatchingResultTypeInfo)
N_TYPE_OF(NBiographicDataSchemaTypeOf, NBiographicDataSchemaTypeInfo)

/* the engine's settings and their defaults, by the kinds the Java getters read */
static const struct { const char *name; int kind; double v; } defaults[] = {
	{ "Timeout", NV_I64, 60000 }, { "MaximalThreadCount", NV_I32, 1 }, { "BiometricTemplateFormat", NV_I32, 0 },
	{ "Fingers.DeterminePatternClass", NV_BOOL, 0 }, { "Fingers.CalculateNfiq", NV_BOOL, 0 },
	{ "Fingers.FastExtraction", NV_BOOL, 0 }, { "Fingers.TemplateSize", NV_I32, 2 },
	{ "Fingers.QualityThreshold", NV_I8, 40 }, { "Fingers.ReturnBinarizedImage", NV_BOOL, 0 },
	{ "Fingers.ReturnRidgeSkeletonImage", NV_BOOL, 0 }, { "Fingers.MinimalMinutiaCount", NV_I32, 3 },
	{ "Fingers.MaximalRotation", NV_F32, 180 }, { "Fingers.MatchingSpeed", NV_I32, 0 },
	{ "Faces.CreateThumbnailImage", NV_BOOL, 0 }, { "Faces.ThumbnailImageWidth", NV_I32, 90 },
	{ "Faces.MinimalInterOcularDistance", NV_I32, 40 }, { "Faces.ConfidenceThreshold", NV_I8, 50 },
	{ "Faces.MaximalRoll", NV_F32, 15 }, { "Faces.MaximalYaw", NV_F32, 15 },
	{ "Faces.DetectAllFeaturePoints", NV_BOOL, 0 }, { "Faces.DetectBaseFeaturePoints", NV_BOOL, 0 },
	{ "Faces.DetermineGender", NV_BOOL, 0 }, { "Faces.DetectProperties", NV_BOOL, 0 },
	{ "Faces.RecognizeExpression", NV_BOOL, 0 }, { "Faces.RecognizeEmotion", NV_BOOL, 0 },
	{ "Faces.DetermineAge", NV_BOOL, 0 }, { "Faces.TemplateSize", NV_I32, 2 }, { "Faces.QualityThreshold", NV_I8, 40 },
	{ "Faces.LivenessThreshold", NV_I8, 50 }, { "Faces.LivenessMode", NV_I32, 0 },
	{ "Faces.LivenessBlinkTimeout", NV_I32, 3000 }, { "Faces.MatchingSpeed", NV_I32, 0 },
	{ "Faces.TokenImageWidth", NV_I32, 240 }, { "Faces.TokenQualityThreshold", NV_I8, 40 },
	{ "Faces.CheckIcaoCompliance", NV_BOOL, 0 }, { "Irises.FastExtraction", NV_BOOL, 0 },
	{ "Irises.TemplateSize", NV_I32, 2 }, { "Irises.QualityThreshold", NV_I8, 40 }, { "Irises.MatchingSpeed", NV_I32, 0 },
	{ "Irises.MaximalRotation", NV_F32, 15 }, { "Palms.TemplateSize", NV_I32, 2 }, { "Palms.QualityThreshold", NV_I8, 40 },
	{ "Palms.ReturnBinarizedImage", NV_BOOL, 0 }, { "Palms.ReturnRidgeSkeletonImage", NV_BOOL, 0 },
	{ "Palms.MaximalRotation", NV_F32, 180 }, { "Palms.MatchingSpeed", NV_I32, 0 },
	{ "Voices.MaximalLoadedFileSize", NV_I64, 10485760 }, { "Voices.UniquePhrasesOnly", NV_BOOL, 0 },
	{ "Voices.ExtractTextDependentFeatures", NV_BOOL, 1 }, { "Voices.ExtractTextIndependentFeatures", NV_BOOL, 1 },
	{ "Matching.WithDetails", NV_BOOL, 0 }, { "Matching.MaximalResultCount", NV_I32, 100 },
	{ "Matching.FirstResultOnly", NV_BOOL, 0 }, { "Matching.Threshold", NV_I32, 50 },
};

#define AT(l, i) (((NObj **)(l)->data)[i])
#define GAL(e) nx_list(e, "Gallery", &NL_OBJ)
#define ARGS(e, s) { int c_ = nx_check(e, &NBiometricEngineTypeInfo); if (!c_) c_ = nx_check(s, &NSubjectTypeInfo); if (c_) return c_; }

/* ---- templates ---- */

/* a copy of o: same type and properties (objects shared), lists copied, object elements cloned */
static NObj *clone(NObj *o)
{
	NObj *c = nx_new(o->type), *x;
	NProp *p;
	NList *l;
	int i;
	for (p = o->props; p; p = p->next) {
		if (p->v.kind == NV_STR) nx_set_s(c, p->name, p->v.s);
		else if (p->v.kind == NV_OBJ) nx_set_o(c, p->name, p->v.o);
		else if (p->v.kind == NV_BYTES) nx_set_bytes(c, p->name, p->v.p, p->v.n);
		else if (p->v.kind == NV_F32 || p->v.kind == NV_F64) nx_set_f(c, p->name, p->v.kind, p->v.f);
		else if (p->v.kind >= NV_BOOL && p->v.kind <= NV_I64) nx_set_i(c, p->name, p->v.kind, p->v.i);
	}
	for (l = o->lists; l; l = l->next)
		for (i = 0; i < l->count; i++) {
			if (l->d != &NL_OBJ) { nl_add(nx_list(c, l->name, l->d), l->data + i * l->d->elem_size, NULL); continue; }
			x = AT(l, i) ? clone(AT(l, i)) : NULL;
			nl_add(nx_list(c, l->name, &NL_OBJ), &x, NULL);
			nx_unref(x);
		}
	return c;
}

static int detect(const unsigned char *p, int w, int h, NbMinutia *m)
{
	long sum = 0;
	int i, x, y, a, b, n = 0, mean;
	for (i = 0; i < w * h; i++) sum += p[i];
	mean = w > 0 && h > 0 ? sum / (w * h) : 0;
	for (y = 2; y < h - 2; y++)
		for (x = 2; x < w - 2; x++) {
			int v = p[y * w + x], lo = 1, hi = 1, gx = 0, gy = 0, ang;
			for (b = -2; b <= 2; b++)
				for (a = -2; a <= 2; a++) {
					int q = p[(y + b) * w + x + a];
					lo &= q >= v; hi &= q <= v; gx += a * q; gy += b * q;
				}
			if (!(lo && mean - v >= CONTRAST) && !(hi && v - mean >= CONTRAST)) continue;
			for (i = 0; i < n && (m[i].x - x) * (m[i].x - x) + (m[i].y - y) * (m[i].y - y) >= SEP * SEP; i++);
			if (i < n) continue;
			ang = (int)lround(atan2(gy, gx) * 180 / M_PI);
			m[n] = (NbMinutia){ x, y, (ang + 360) % 360, lo ? 1 : 2, abs(v - mean) * 100 / 255 };
			if (++n == MAXM) return n;
		}
	return n;
}

static void signature(const unsigned char *p, int w, int h, unsigned char *f)
{
	int cx, cy, x, y;
	for (cy = 0; cy < 8; cy++)
		for (cx = 0; cx < 8; cx++) {
			int x0 = cx * w / 8, x1 = (cx + 1) * w / 8, y0 = cy * h / 8, y1 = (cy + 1) * h / 8;
			long sum = 0;
			if (x1 <= x0) x1 = x0 + 1;
			if (y1 <= y0) y1 = y0 + 1;
			for (y = y0; y < y1 && y < h; y++)
				for (x = x0; x < x1 && x < w; x++) sum += p[y * w + x];
			f[cy * 8 + cx] = w && h ? sum / ((long)(x1 - x0) * (y1 - y0)) : 0;
		}
}

/* sets the subject's status and error, returns N_OK */
static int finish(NObj *s, int st)
{
	NObj *err = st != ST_OK && st != ST_MATCH_NOT_FOUND ? nx_error_new(N_E_FAILED, st_msg[st]) : NULL;
	nx_set_i(s, "Status", NV_I32, st);
	nx_set_o(s, "Error", err);
	nx_unref(err);
	return N_OK;
}

/* the subject's template (borrowed), made from its samples when it holds any; NULL with *st set */
static NObj *make_template(NObj *e, NObj *s, int *st)
{
	static const char *const kinds[2] = { "Fingers", "Faces" };
	NObj *t = NULL, *img, *r;
	NList *l;
	NbMinutia m[MAXM];
	unsigned char f[64];
	const unsigned char *px;
	int k, i, j, n, w, h;
	*st = ST_OK;
	for (k = 0; k < 2; k++)
		for (l = nx_list(s, kinds[k], &NL_OBJ), i = 0; i < l->count; i++) {
			if (!AT(l, i) || !nx_is(img = nx_get_o(AT(l, i), "Image"), &NImageTypeInfo)) continue;
			px = nx_image_pixels(img, &w, &h);
			if (!t) t = nx_new(&NTemplateTypeInfo);
			if (k) {
				signature(px, w, h, f);
				r = nx_new(&NLTemplateTypeInfo);
				nx_set_bytes(r, "Features", f, 64);
			} else {
				n = detect(px, w, h, m);
				if (n < nx_get_i(e, "Fingers.MinimalMinutiaCount")) *st = ST_BAD_SAMPLE;
				r = nx_new(&NFRecordTypeInfo);
				nx_set_i(r, "Width", NV_I32, w); nx_set_i(r, "Height", NV_I32, h);
				nx_set_i(r, "Position", NV_I32, nx_get_i(AT(l, i), "Position"));
				for (j = 0; j < n; j++) nl_add(nx_list(r, "Minutiae", &NB_MINUTIA), &m[j], NULL);
			}
			nl_add(nx_list(t, kinds[k], &NL_OBJ), &r, NULL);
			nx_unref(r);
		}
	if (!t) {
		t = nx_get_o(s, "Template");
		if (t && (nx_list(t, "Fingers", &NL_OBJ)->count || nx_list(t, "Faces", &NL_OBJ)->count)) return t;
		*st = ST_SAMPLE_NOT_FOUND;
		return NULL;
	}
	if (*st == ST_OK) nx_set_o(s, "Template", t);
	nx_unref(t);
	return *st == ST_OK ? t : NULL;
}

static int finger_score(NObj *a, NObj *b)
{
	NList *la = nx_list(a, "Minutiae", &NB_MINUTIA), *lb = nx_list(b, "Minutiae", &NB_MINUTIA);
	NbMinutia *ma = (NbMinutia *)la->data, *mb = (NbMinutia *)lb->data;
	char *used = calloc(lb->count + 1, 1);
	int i, j, pairs = 0;
	for (i = 0; i < la->count; i++)
		for (j = 0; j < lb->count; j++) {
			int dx = ma[i].x - mb[j].x, dy = ma[i].y - mb[j].y, da = abs(ma[i].angle - mb[j].angle) % 360;
			if (used[j] || ma[i].type != mb[j].type || dx * dx + dy * dy > TOL * TOL || (da > 180 ? 360 - da : da) > ATOL)
				continue;
			used[j] = 1; pairs++;
			break;
		}
	free(used);
	return la->count && lb->count ? 100 * pairs * pairs / (la->count * lb->count) : 0;
}

static int face_score(NObj *a, NObj *b)
{
	int na, nb, i, d = 0;
	const unsigned char *fa = nx_get_bytes(a, "Features", &na), *fb = nx_get_bytes(b, "Features", &nb);
	if (!fa || !fb || na < 64 || nb < 64) return 0;
	for (i = 0; i < 64; i++) d += abs(fa[i] - fb[i]);
	return d / 64 >= 25 ? 0 : 100 - 4 * d / 64;
}

static int score(NObj *t, NObj *g)
{
	static const char *const kinds[2] = { "Fingers", "Faces" };
	int k, i, j, n = 0, sum = 0;
	for (k = 0; t && g && k < 2; k++) {
		NList *lt = nx_list(t, kinds[k], &NL_OBJ), *lg = nx_list(g, kinds[k], &NL_OBJ);
		for (i = 0; i < lt->count; i++, n++) {
			int best = 0, sc;
			for (j = 0; AT(lt, i) && j < lg->count; j++)
				if (AT(lg, j) && (sc = k ? face_score(AT(lt, i), AT(lg, j)) : finger_score(AT(lt, i), AT(lg, j))) > best) best = sc;
			sum += best;
		}
	}
	return n ? sum / n : 0;
}

/* ---- gallery operations; each returns N_OK or an error code, the status in *st ---- */

static int find(NObj *e, const char *id)
{
	NList *l = GAL(e);
	int i;
	for (i = 0; id && i < l->count; i++)
		if (nx_get_s(AT(l, i), "Id") && !strcmp(nx_get_s(AT(l, i), "Id"), id)) return i;
	return -1;
}

static NObj *entry(const char *id, NObj *t)
{
	NObj *g = nx_new(&NSubjectTypeInfo), *c = t ? clone(t) : NULL;
	nx_set_s(g, "Id", id);
	nx_set_o(g, "Template", c);
	nx_unref(c);
	return g;
}

static void add_result(NObj *s, const char *id, int sc)
{
	NObj *r = nx_new(&NMatchingResultTypeInfo);
	nx_set_s(r, "Id", id);
	nx_set_i(r, "Score", NV_I32, sc);
	nl_add(nx_list(s, "MatchingResults", &NL_OBJ), &r, NULL);
	nx_unref(r);
}

static int op_CreateTemplate(NObj *e, NObj *s, int *st)
{
	ARGS(e, s)
	make_template(e, s, st);
	return finish(s, *st);
}

static int op_Enroll(NObj *e, NObj *s, int dup, int *st)
{
	const char *id;
	NObj *t, *g;
	NList *l;
	int i;
	ARGS(e, s)
	l = GAL(e);
	if (!(id = nx_get_s(s, "Id")) || !*id) *st = ST_INVALID_ID;
	else if ((t = make_template(e, s, st))) {
		for (i = 0; dup && i < l->count && score(t, nx_get_o(AT(l, i), "Template")) < nx_get_i(e, "Matching.Threshold"); i++);
		if (find(e, id) >= 0) *st = ST_DUPLICATE_ID;
		else if (dup && i < l->count) *st = ST_DUPLICATE_FOUND;
		else { g = entry(id, t); nl_add(l, &g, NULL); nx_unref(g); }
	}
	return finish(s, *st);
}

typedef struct { int i, score; } Hit;
static int by_score(const void *a, const void *b)
{
	const Hit *x = a, *y = b;
	return x->score != y->score ? y->score - x->score : x->i - y->i;
}

static int op_Identify(NObj *e, NObj *s, int *st)
{
	NList *l;
	NObj *t;
	Hit *hits;
	int i, n = 0, max;
	ARGS(e, s)
	l = GAL(e);
	nl_clear(nx_list(s, "MatchingResults", &NL_OBJ));
	if (!(t = make_template(e, s, st))) return finish(s, *st);
	hits = malloc((l->count + 1) * sizeof *hits);
	for (i = 0; i < l->count; i++)
		if ((hits[n].score = score(t, nx_get_o(AT(l, i), "Template"))) >= nx_get_i(e, "Matching.Threshold")) hits[n++].i = i;
	qsort(hits, n, sizeof *hits, by_score);
	max = nx_get_i(e, "Matching.FirstResultOnly") ? 1 : (int)nx_get_i(e, "Matching.MaximalResultCount");
	for (i = 0; i < n && (max <= 0 || i < max); i++) add_result(s, nx_get_s(AT(l, hits[i].i), "Id"), hits[i].score);
	*st = n ? ST_OK : ST_MATCH_NOT_FOUND;
	free(hits);
	return finish(s, *st);
}

/* matches subject s (template t) against template g of id, its result on s */
static int match(NObj *e, NObj *s, NObj *t, NObj *g, const char *id, int *st)
{
	int sc = score(t, g);
	*st = sc >= nx_get_i(e, "Matching.Threshold") ? ST_OK : ST_MATCH_NOT_FOUND;
	if (*st == ST_OK) add_result(s, id, sc);
	return finish(s, *st);
}

static int op_Verify(NObj *e, NObj *s, int *st)
{
	NObj *t;
	int i;
	ARGS(e, s)
	nl_clear(nx_list(s, "MatchingResults", &NL_OBJ));
	if (!nx_get_s(s, "Id") || !*nx_get_s(s, "Id")) *st = ST_INVALID_ID;
	else if ((i = find(e, nx_get_s(s, "Id"))) < 0) *st = ST_ID_NOT_FOUND;
	else if ((t = make_template(e, s, st))) return match(e, s, t, nx_get_o(AT(GAL(e), i), "Template"), nx_get_s(s, "Id"), st);
	return finish(s, *st);
}

static int op_VerifyOffline(NObj *e, NObj *s, NObj *o, int *st)
{
	NObj *t, *g;
	ARGS(e, s)
	ARGS(e, o)
	nl_clear(nx_list(s, "MatchingResults", &NL_OBJ));
	if (!(t = make_template(e, s, st))) return finish(s, *st);
	if (!(g = make_template(e, o, st))) { finish(o, *st); return finish(s, *st); }
	finish(o, ST_OK);
	return match(e, s, t, g, nx_get_s(o, "Id"), st);
}

static int op_Get(NObj *e, NObj *s, int *st)
{
	NObj *c;
	int i;
	ARGS(e, s)
	if (!nx_get_s(s, "Id") || !*nx_get_s(s, "Id")) *st = ST_INVALID_ID;
	else if ((i = find(e, nx_get_s(s, "Id"))) < 0) *st = ST_ID_NOT_FOUND;
	else {
		c = clone(nx_get_o(AT(GAL(e), i), "Template"));
		nx_set_o(s, "Template", c);
		nx_unref(c);
		*st = ST_OK;
	}
	return finish(s, *st);
}

static int op_Update(NObj *e, NObj *s, int *st)
{
	NObj *t, *c;
	int i;
	ARGS(e, s)
	if (!nx_get_s(s, "Id") || !*nx_get_s(s, "Id")) *st = ST_INVALID_ID;
	else if ((i = find(e, nx_get_s(s, "Id"))) < 0) *st = ST_ID_NOT_FOUND;
	else if ((t = make_template(e, s, st))) {
		c = clone(t);
		nx_set_o(AT(GAL(e), i), "Template", c);
		nx_unref(c);
	}
	return finish(s, *st);
}

static int op_Delete(NObj *e, const char *id, int *st)
{
	int c = nx_check(e, &NBiometricEngineTypeInfo), i;
	if (c) return c;
	if (!id) return nx_error(N_E_ARGUMENT_NULL, "hSubjectId");
	if ((i = find(e, id)) < 0) *st = ST_ID_NOT_FOUND;
	else { nl_remove(GAL(e), i); *st = ST_OK; }
	return N_OK;
}

static int op_Clear(NObj *e, int *st)
{
	int c = nx_check(e, &NBiometricEngineTypeInfo);
	if (c) return c;
	nl_clear(GAL(e));
	*st = ST_OK;
	return N_OK;
}

static int op_GetCount(NObj *e, int *n)
{
	int c = nx_check(e, &NBiometricEngineTypeInfo);
	if (!c) *n = GAL(e)->count;
	return c;
}

static int op_PerformTask(NObj *e, NObj *task)
{
	NObj *s, *o;
	int c = nx_check(e, &NBiometricEngineTypeInfo), ops, bit, st = ST_NONE;
	if (!c) c = nx_check(task, &NBiometricTaskTypeInfo);
	if (c) return c;
	ops = nx_get_i(task, "Operations"); s = nx_get_o(task, "Subject"); o = nx_get_o(task, "OtherSubject");
	for (bit = 1; !c && bit <= OP_ALL && st <= ST_OK; bit <<= 1) {
		switch (ops & bit) {
		case OP_CREATE_TEMPLATE: c = op_CreateTemplate(e, s, &st); break;
		case OP_VERIFY_OFFLINE: c = op_VerifyOffline(e, s, o, &st); break;
		case OP_VERIFY: c = op_Verify(e, s, &st); break;
		case OP_IDENTIFY: c = op_Identify(e, s, &st); break;
		case OP_ENROLL: case OP_ENROLL_CHECK: c = op_Enroll(e, s, bit == OP_ENROLL_CHECK, &st); break;
		case OP_UPDATE: c = op_Update(e, s, &st); break;
		case OP_GET: c = op_Get(e, s, &st); break;
		case OP_DELETE:
			if (nx_get_s(s, "Id")) c = op_Delete(e, nx_get_s(s, "Id"), &st);
			else st = ST_INVALID_ID;
			finish(s, st);
			break;
		}
	}
	if (!c) nx_set_i(task, "Status", NV_I32, st);
	return c;
}

/* ---- exports ---- */

static int async_done(int kind, int64_t i, void *p, int n, NTypeInfo *type, NObj **rh)
{
	NVal v = { kind, i, (double)i, NULL, kind == NV_OBJ ? p : NULL, kind == NV_OBJ ? NULL : p, n };
	*rh = nx_async_done(&v, type, NULL);
	return N_OK;
}

#define UNPAREN(...) __VA_ARGS__
/* the blocking and the async export of one operation whose result is an int (an enum value of type T) */
#define N_OP(Name, P, A, T) \
	N_API int NBiometricEngine##Name(UNPAREN P, int *r) { int st = ST_NONE, c; if (!r) return nx_error(N_E_ARGUMENT_NULL, "rResult"); \
		c = op_##Name(UNPAREN A, &st); *r = c ? *r : st; return c; } \
	N_API int NBiometricEngine##Name##Async(UNPAREN P, NObj **rh) { int st = ST_NONE, c; if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue"); \
		return (c = op_##Name(UNPAREN A, &st)) ? c : async_done(NV_I32, st, NULL, 0, T, rh); }

N_OP(CreateTemplate, (NObj *e, NObj *s), (e, s), &NBiometricStatusTypeInfo)
N_OP(Enroll, (NObj *e, NObj *s, int dup), (e, s, dup), &NBiometricStatusTypeInfo)
N_OP(Identify, (NObj *e, NObj *s), (e, s), &NBiometricStatusTypeInfo)
N_OP(Verify, (NObj *e, NObj *s), (e, s), &NBiometricStatusTypeInfo)
N_OP(VerifyOffline, (NObj *e, NObj *s, NObj *o), (e, s, o), &NBiometricStatusTypeInfo)
N_OP(Get, (NObj *e, NObj *s), (e, s), &NBiometricStatusTypeInfo)
N_OP(Update, (NObj *e, NObj *s), (e, s), &NBiometricStatusTypeInfo)
N_OP(Delete, (NObj *e, const char *id), (e, id), &NBiometricStatusTypeInfo)
N_OP(Clear, (NObj *e), (e), &NBiometricStatusTypeInfo)
N_OP(GetCount, (NObj *e), (e), NULL)

N_API int NBiometricEngineCreate(NObj **rh)
{
	NObj *e, *schema;
	size_t i;
	if (!rh) return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	*rh = e = nx_new(&NBiometricEngineTypeInfo);
	for (i = 0; i < sizeof defaults / sizeof *defaults; i++)
		if (defaults[i].kind == NV_F32) nx_set_f(e, defaults[i].name, NV_F32, defaults[i].v);
		else nx_set_i(e, defaults[i].name, defaults[i].kind, (int64_t)defaults[i].v);
	nx_set_s(e, "SelectedGalleryId", "");
	nx_set_o(e, "BiographicDataSchema", schema = nx_new(&NBiographicDataSchemaTypeInfo));
	nx_unref(schema);
	return N_OK;
}

N_API int NBiometricEngineInitialize(NObj *e) { return nx_check(e, &NBiometricEngineTypeInfo); }
N_API int NBiometricEngineInitializeAsync(NObj *e, NObj **rh)
{
	int c = nx_check(e, &NBiometricEngineTypeInfo);
	if (!c && !rh) c = nx_error(N_E_ARGUMENT_NULL, "rhValue");
	return c ? c : async_done(NV_NONE, 0, NULL, 0, NULL, rh);
}

N_API int NBiometricEngineCreateTask(NObj *e, int ops, NObj *s, NObj *o, NObj **rh)
{
	NObj *t;
	int c = nx_check(e, &NBiometricEngineTypeInfo);
	if (!c) c = nx_check(s, &NSubjectTypeInfo);
	if (!c && (o || (ops & OP_VERIFY_OFFLINE))) c = nx_check(o, &NSubjectTypeInfo);
	if (!c && (!ops || (ops & ~OP_ALL))) c = nx_error(N_E_ARGUMENT, "operations 0x%x are not a set of known operations", ops);
	if (!c && !rh) c = nx_error(N_E_ARGUMENT_NULL, "rhValue");
	if (c) return c;
	*rh = t = nx_new(&NBiometricTaskTypeInfo);
	nx_set_i(t, "Operations", NV_I32, ops);
	nx_set_i(t, "Status", NV_I32, ST_NONE);
	nx_set_o(t, "Subject", s);
	nx_set_o(t, "OtherSubject", o);
	return N_OK;
}

N_API int NBiometricEnginePerformTask(NObj *e, NObj *task) { return op_PerformTask(e, task); }
N_API int NBiometricEnginePerformTaskAsync(NObj *e, NObj *task, NObj **rh)
{
	int c = rh ? op_PerformTask(e, task) : nx_error(N_E_ARGUMENT_NULL, "rhValue");
	return c ? c : async_done(NV_OBJ, 0, nx_ref(task), 0, NULL, rh);
}

static int list_ids(NObj *e, char ***r, int *n)
{
	NList *l;
	int c = nx_check(e, &NBiometricEngineTypeInfo), i;
	if (c) return c;
	l = GAL(e);
	*n = l->count;
	*r = l->count ? malloc(l->count * sizeof **r) : NULL;
	for (i = 0; i < l->count; i++) (*r)[i] = nx_strdup(nx_get_s(AT(l, i), "Id"));
	return N_OK;
}

static int list(NObj *e, NObj ***r, int *n)
{
	NList *l;
	int c = nx_check(e, &NBiometricEngineTypeInfo), i;
	if (c) return c;
	l = GAL(e);
	*n = l->count;
	*r = l->count ? malloc(l->count * sizeof **r) : NULL;
	for (i = 0; i < l->count; i++) (*r)[i] = entry(nx_get_s(AT(l, i), "Id"), nx_get_o(AT(l, i), "Template"));
	return N_OK;
}

N_API int NBiometricEngineListIds(NObj *e, char ***r, int *n)
{
	return r && n ? list_ids(e, r, n) : nx_error(N_E_ARGUMENT_NULL, "rarhValues");
}
N_API int NBiometricEngineListIdsAsync(NObj *e, NObj **rh)
{
	char **p;
	int n, c = rh ? list_ids(e, &p, &n) : nx_error(N_E_ARGUMENT_NULL, "rhValue");
	return c ? c : async_done(NV_STRS, 0, p, n, NULL, rh);
}
N_API int NBiometricEngineList(NObj *e, NObj ***r, int *n)
{
	return r && n ? list(e, r, n) : nx_error(N_E_ARGUMENT_NULL, "rarhValues");
}
N_API int NBiometricEngineListAsync(NObj *e, NObj **rh)
{
	NObj **p;
	int n, c = rh ? list(e, &p, &n) : nx_error(N_E_ARGUMENT_NULL, "rhValue");
	return c ? c : async_done(NV_OBJS, 0, p, n, &NSubjectTypeInfo, rh);
}

N_API int NBiometricEngineDetectFaces(NObj *e, NObj *img, NObj **rh)
{
	const unsigned char *p;
	int c = nx_check(e, &NBiometricEngineTypeInfo), w, h, x, y, rect[4], x1 = -1, y1 = -1, mean, nb;
	long sum = 0;
	NObj *face, *attr;
	if (!c) c = nx_check(img, &NImageTypeInfo);
	if (!c && !rh) c = nx_error(N_E_ARGUMENT_NULL, "rhValue");
	if (c) return c;
	p = nx_image_pixels(img, &w, &h);
	for (y = 0, nb = 0; y < h; y++)
		for (x = 0; x < w; x += (y == 0 || y == h - 1 || x == w - 1 || w < 2) ? 1 : w - 1) { sum += p[y * w + x]; nb++; }
	mean = nb ? sum / nb : 0;
	rect[0] = w; rect[1] = h;
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			if (abs(p[y * w + x] - mean) >= CONTRAST) {
				if (x < rect[0]) rect[0] = x;
				if (y < rect[1]) rect[1] = y;
				if (x > x1) x1 = x;
				if (y > y1) y1 = y;
			}
	*rh = face = nx_new(&NFaceTypeInfo);
	nx_set_o(face, "Image", img);
	if (x1 >= 0) {
		rect[2] = x1 - rect[0] + 1; rect[3] = y1 - rect[1] + 1;
		attr = nb_attributes_new(face);
		nx_set_bytes(attr, "BoundingRect", rect, sizeof rect);
		nl_add(nx_list(face, "Objects", &NL_OBJ), &attr, NULL);
		nx_unref(attr);
	}
	return N_OK;
}
N_API int NBiometricEngineDetectFacesAsync(NObj *e, NObj *img, NObj **rh)
{
	NObj *face;
	int c = rh ? NBiometricEngineDetectFaces(e, img, &face) : nx_error(N_E_ARGUMENT_NULL, "rhValue");
	return c ? c : async_done(NV_OBJ, 0, face, 0, NULL, rh);
}
