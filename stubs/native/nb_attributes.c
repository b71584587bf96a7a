/*
 * Plain stand-in for the SDK's biometrics native library (NBiometrics): the attributes of a face
 * (NLAttributes, base NBiometricAttributes), the face template's creation and the face enums'
 * types. Not the SDK's code. Values are kept under the Java getter names without "get"/"is"
 * (nbiometrics.h); rectangles and feature points are kept as the bytes of their structures.
 * Values that nothing sets (the liveness ones, the property-bag confidences) read 0.
 */
#include "nbiometrics.h"

/* one feature point, the layout of NLFeaturePointData */
typedef struct NbFeaturePoint { int32_t code, x, y, confidence; } NbFeaturePoint;
static const NListDesc NB_FEATURE_POINT = { sizeof(NbFeaturePoint), 0, {0}, 0, {0} };
#define RECT_SIZE (4 * sizeof(int32_t))
#define FP_SIZE sizeof(NbFeaturePoint)
#define T NLAttributesTypeInfo

N_TYPE_INFO(NBiometricAttributesTypeInfo, "NBiometricAttributes", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NLAttributesTypeInfo, "NLAttributes", NBiometricAttributesTypeInfo, NObj, NULL)
static N_TYPE_INFO(NGenderTypeInfo, "NGender", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NLExpressionTypeInfo, "NLExpression", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NLPropertyTypeInfo, "NLProperty", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NICAOWarningTypeInfo, "NICAOWarning", NObjectTypeInfo, NObj, NULL)
static N_TYPE_INFO(NLivenessActionTypeInfo, "NLivenessAction", NObjectTypeInfo, NObj, NULL)

N_TYPE_OF(NBiometricAttributesTypeOf, NBiometricAttributesTypeInfo)
N_TYPE_OF(NLAttributesTypeOf, NLAttributesTypeInfo)
N_TYPE_OF(NGenderTypeOf, NGenderTypeInfo)
N_TYPE_OF(NLExpressionTypeOf, NLExpressionTypeInfo)
N_TYPE_OF(NLPropertyTypeOf, NLPropertyTypeInfo)
N_TYPE_OF(NICAOWarningTypeOf, NICAOWarningTypeInfo)
N_TYPE_OF(NLivenessActionTypeOf, NLivenessActionTypeInfo)

NObj *nb_attributes_new(NObj *owner)
{
	NObj *o = nx_new(&NLAttributesTypeInfo);
	if (o)
		o->owner = owner;
	return o;
}

N_API int NLAttributesCreate(NObj **rh)
{
	if (!rh)
		return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	*rh = nb_attributes_new(NULL);
	return *rh ? N_OK : nx_error(N_E_FAILED, "out of memory");
}

N_API int NLTemplateCreate(NObj **rh)
{
	if (!rh)
		return nx_error(N_E_ARGUMENT_NULL, "rhValue");
	*rh = nx_new(&NLTemplateTypeInfo);
	return *rh ? N_OK : nx_error(N_E_FAILED, "out of memory");
}

/* object values: the template and the thumbnail must be of their types (or NULL) */
#define N_PSET_OT(fn, name, VT) N_API int fn(NObj *h, NObj *v) { int c = nx_check(h, &T); if (c) return c; if (v && (c = nx_check(v, &(VT)))) return c; nx_set_o(h, name, v); return N_OK; }
N_PGET_O(NLAttributesGetTemplate, T, "Template")
N_PSET_OT(NLAttributesSetTemplate, "Template", NLTemplateTypeInfo)
N_PGET_O(NLAttributesGetThumbnail, T, "Thumbnail")
N_PSET_OT(NLAttributesSetThumbnail, "Thumbnail", NImageTypeInfo)

N_PGET_B(NLAttributesGetBoundingRect, T, "BoundingRect", RECT_SIZE)
N_PSET_B(NLAttributesSetBoundingRect, T, "BoundingRect", RECT_SIZE)
N_PGET_B(NLAttributesGetTokenImageRect, T, "TokenImageRect", RECT_SIZE)
N_PSET_B(NLAttributesSetTokenImageRect, T, "TokenImageRect", RECT_SIZE)
N_PGET_B(NLAttributesGetRightEyeCenter, T, "RightEyeCenter", FP_SIZE)
N_PSET_B(NLAttributesSetRightEyeCenter, T, "RightEyeCenter", FP_SIZE)
N_PGET_B(NLAttributesGetLeftEyeCenter, T, "LeftEyeCenter", FP_SIZE)
N_PSET_B(NLAttributesSetLeftEyeCenter, T, "LeftEyeCenter", FP_SIZE)
N_PGET_B(NLAttributesGetNoseTip, T, "NoseTip", FP_SIZE)
N_PSET_B(NLAttributesSetNoseTip, T, "NoseTip", FP_SIZE)
N_PGET_B(NLAttributesGetMouthCenter, T, "MouthCenter", FP_SIZE)
N_PSET_B(NLAttributesSetMouthCenter, T, "MouthCenter", FP_SIZE)

N_PGET_F(NLAttributesGetYaw, T, "Yaw", float)
N_PSET_F(NLAttributesSetYaw, T, "Yaw", float, NV_F32)
N_PGET_F(NLAttributesGetPitch, T, "Pitch", float)
N_PSET_F(NLAttributesSetPitch, T, "Pitch", float, NV_F32)
N_PGET_F(NLAttributesGetRoll, T, "Roll", float)
N_PSET_F(NLAttributesSetRoll, T, "Roll", float, NV_F32)
N_PGET_F(NLAttributesGetLivenessTargetYaw, T, "LivenessTargetYaw", float)

N_PGET_I(NLAttributesGetExpression, T, "Expression", int32_t)
N_PSET_I(NLAttributesSetExpression, T, "Expression", int32_t, NV_I32)
N_PGET_I(NLAttributesGetProperties, T, "Properties", int32_t)
N_PSET_I(NLAttributesSetProperties, T, "Properties", int32_t, NV_I32)
N_PGET_I(NLAttributesGetGender, T, "Gender", int32_t)
N_PSET_I(NLAttributesSetGender, T, "Gender", int32_t, NV_I32)
N_PGET_I(NLAttributesGetBaseFrameIndex, T, "BaseFrameIndex", int32_t)
N_PSET_I(NLAttributesSetBaseFrameIndex, T, "BaseFrameIndex", int32_t, NV_I32)
N_PGET_I(NLAttributesGetIcaoWarnings, T, "IcaoWarnings", int32_t)
N_PSET_I(NLAttributesSetIcaoWarnings, T, "IcaoWarnings", int32_t, NV_I32)
N_PGET_I(NLAttributesGetLivenessAction, T, "LivenessAction", int32_t)
N_PGET_I(NLAttributesGetLivenessScore, T, "LivenessScore", uint8_t)
/* one unsigned byte each, read back as a byte; the setters of sharpness, background uniformity
   and grayscale density take an int, the others a byte */
#define N_PBYTE(name, stype) N_PGET_I(NLAttributesGet##name, T, #name, uint8_t) N_PSET_I(NLAttributesSet##name, T, #name, stype, NV_I32)
N_PBYTE(Sharpness, int32_t)
N_PBYTE(BackgroundUniformity, int32_t)
N_PBYTE(GrayscaleDensity, int32_t)
N_PBYTE(Age, uint8_t)
N_PBYTE(Saturation, uint8_t)
N_PBYTE(GenderConfidence, uint8_t)
N_PBYTE(ExpressionConfidence, uint8_t)
N_PBYTE(GlassesConfidence, uint8_t)
N_PBYTE(DarkGlassesConfidence, uint8_t)
N_PBYTE(BlinkConfidence, uint8_t)
N_PBYTE(MouthOpenConfidence, uint8_t)
N_PBYTE(BeardConfidence, uint8_t)
N_PBYTE(MustacheConfidence, uint8_t)
N_PBYTE(HatConfidence, uint8_t)
N_PBYTE(EmotionNeutralConfidence, uint8_t)
N_PBYTE(EmotionAngerConfidence, uint8_t)
N_PBYTE(EmotionDisgustConfidence, uint8_t)
N_PBYTE(EmotionFearConfidence, uint8_t)
N_PBYTE(EmotionHappinessConfidence, uint8_t)
N_PBYTE(EmotionSadnessConfidence, uint8_t)
N_PBYTE(EmotionSurpriseConfidence, uint8_t)

N_LCOUNT(NLAttributesGetFeaturePointCount, T, "FeaturePoints", NB_FEATURE_POINT)
N_LGET(NLAttributesGetFeaturePoint, T, "FeaturePoints", NB_FEATURE_POINT)
N_LGETALL(NLAttributesGetFeaturePoints, T, "FeaturePoints", NB_FEATURE_POINT)
N_LCAP(NLAttributesGetFeaturePointCapacity, T, "FeaturePoints", NB_FEATURE_POINT)
N_LSETCAP(NLAttributesSetFeaturePointCapacity, T, "FeaturePoints", NB_FEATURE_POINT)
N_LSET_P(NLAttributesSetFeaturePoint, T, "FeaturePoints", NB_FEATURE_POINT)
N_LADD_P(NLAttributesAddFeaturePoint, T, "FeaturePoints", NB_FEATURE_POINT)
N_LINSERT_P(NLAttributesInsertFeaturePoint, T, "FeaturePoints", NB_FEATURE_POINT)
N_LREMOVE(NLAttributesRemoveFeaturePointAt, T, "FeaturePoints", NB_FEATURE_POINT)
N_LCLEAR(NLAttributesClearFeaturePoints, T, "FeaturePoints", NB_FEATURE_POINT)
