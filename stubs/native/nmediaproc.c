/*
 * Plain stand-in for the SDK's media processing native library (NMediaProc): the module object and
 * the sound level of a sound buffer. Not the SDK's code.
 */
#include <math.h>
#include <pthread.h>
#include "ncore.h"

N_TYPE_INFO(NSoundProcTypeInfo, "NSoundProc", NObjectTypeInfo, NObj, NULL)
N_TYPE_OF(NSoundProcTypeOf, NSoundProcTypeInfo)

static NObj *module;
static void module_init(void) { module = nx_new(&NModuleTypeInfo); nx_set_s(module, "Name", "NMediaProc"); }

N_API int NMediaProcModuleOf(NObj **rhModule)
{
	static pthread_once_t once = PTHREAD_ONCE_INIT;
	if (!rhModule) return nx_error(N_E_ARGUMENT_NULL, "rhModule");
	pthread_once(&once, module_init);
	*rhModule = nx_ref(module);
	return N_OK;
}

/* RMS of the samples in dBFS (full scale 32768), silence clamped at -100 */
N_API int NspGetSoundLevel(NObj *hSoundBuffer, double *rValue)
{
	int count, i, c;
	const short *s;
	double sum = 0, level;
	if (!hSoundBuffer) return nx_error(N_E_ARGUMENT_NULL, "soundBuffer");
	if ((c = nx_check(hSoundBuffer, &NSoundBufferTypeInfo))) return c;
	if (!rValue) return nx_error(N_E_ARGUMENT_NULL, "rValue");
	s = nx_sound_samples(hSoundBuffer, NULL, &count);
	for (i = 0; i < count; i++) sum += (double)s[i] * s[i];
	level = count && sum > 0 ? 20 * log10(sqrt(sum / count) / 32768.0) : -100.0;
	*rValue = level < -100.0 ? -100.0 : level;
	return N_OK;
}
