/*
 * Plain stand-in for the SDK's biometrics native library (NBiometrics): declarations shared by its
 * source files (nb_*.c). Not the SDK's code.
 */
#ifndef NBIOMETRICS_H
#define NBIOMETRICS_H

#include "ncore.h"

/* one minutia of a finger record: position in pixels, direction in degrees [0, 360), type
   (0 other, 1 ridge ending, 2 bifurcation), quality 0..100 */
typedef struct NbMinutia { int32_t x, y, angle, type, quality; } NbMinutia;
extern const NListDesc NB_MINUTIA;

/* NFRecord (nb_common.c): list "Minutiae" of NbMinutia; I32 properties "Width", "Height", "Position" */
extern NTypeInfo NFRecordTypeInfo;
/* NTemplate (nb_common.c): lists "Fingers" (NL_OBJ of NFRecord) and "Faces" (NL_OBJ of NLTemplate) */
extern NTypeInfo NTemplateTypeInfo;
/* NLTemplate (nb_common.c): bytes property "Features" (64 bytes, an 8x8 grey-level signature) */
extern NTypeInfo NLTemplateTypeInfo;

/* NBiometric types (nb_subject.c): NBiometric (base), NFinger, NFace, NIris, NPalm, NVoice, NSubject */
extern NTypeInfo NBiometricTypeInfo, NFingerTypeInfo, NFaceTypeInfo, NSubjectTypeInfo;
/* NBiometricAttributes and NLAttributes (nb_attributes.c) */
extern NTypeInfo NBiometricAttributesTypeInfo, NLAttributesTypeInfo;
/* FMCRecord (nb_fmc.c) */
extern NTypeInfo FMCRecordTypeInfo;
/* NBiometricStatus enum type (nb_engine.c), for async results */
extern NTypeInfo NBiometricStatusTypeInfo;

/* Object layouts shared between files (property names / list names and kinds):
   NSubject: STR "Id", "QueryString"; I32 "Gender", "Status" (NBiometricStatus value); BOOL "MultipleSubjects";
     OBJ "Template" (NTemplate), "Error" (NError), "Statistics" (NPropertyBag);
     NL_OBJ lists "Fingers", "Faces", "Irises", "Palms", "Voices", "RelatedSubjects", "MatchingResults";
     NL_INT lists "MissingFingers", "MissingEyes".
   NFinger, NFace, NIris, NPalm (NBiometric subtypes): OBJ "Image" (NImage); I32 "Position";
     NFace: NL_OBJ list "Objects" of NLAttributes (each with owner = the face).
   NLAttributes: bytes "BoundingRect" (int32 x, y, width, height), other values under their Java
     getter names without "get"/"is" (e.g. F32 "Yaw", I32 "Age").
   NMatchingResult (nb_engine.c): STR "Id"; I32 "Score". */
/* a new NLAttributes object whose owner is owner (weak), NULL owner allowed (nb_attributes.c) */
NObj *nb_attributes_new(NObj *owner);

/* exported by nb_fmc.c, also used by NSubjectToFMCRecord */
N_API int FMCRecordCreateFromNFRecord(NObj *hNFRecord, int standard, short version, int minutiaFormat, int order, int flags, NObj **rhValue);

#endif
