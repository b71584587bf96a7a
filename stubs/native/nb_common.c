/*
 * Plain stand-in for the SDK's biometrics native library (NBiometrics): the template types shared
 * by the subject, the engine and the records. Not the SDK's code.
 */
#include <stddef.h>
#include "nbiometrics.h"

const NListDesc NB_MINUTIA = { sizeof(NbMinutia), 0, {0}, 0, {0} };

N_TYPE_INFO(NFRecordTypeInfo, "NFRecord", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NTemplateTypeInfo, "NTemplate", NObjectTypeInfo, NObj, NULL)
N_TYPE_INFO(NLTemplateTypeInfo, "NLTemplate", NObjectTypeInfo, NObj, NULL)

N_TYPE_OF(NFRecordTypeOf, NFRecordTypeInfo)
N_TYPE_OF(NTemplateTypeOf, NTemplateTypeInfo)
N_TYPE_OF(NLTemplateTypeOf, NLTemplateTypeInfo)
