/*
 * Plain stand-in for the SDK's biometric client native library (NBiometricClient): the cluster
 * address structure. Not the SDK's code.
 */
#include <stdlib.h>
#include "ncore.h"

/* the Java NClusterAddressData layout: a pointer-sized host string handle, port, admin port */
typedef struct NClusterAddress { char *host; int32_t port, adminPort; } NClusterAddress;

/* fills the structure with a new copy of the host string */
N_API int NClusterAddressCreateN(const char *hHost, int port, int adminPort, NClusterAddress *value)
{
	if (!value) return nx_error(N_E_ARGUMENT_NULL, "value");
	value->host = nx_strdup(hHost);
	value->port = port;
	value->adminPort = adminPort;
	return N_OK;
}

/* releases the host string */
N_API int NClusterAddressDispose(NClusterAddress *pValue)
{
	if (!pValue) return nx_error(N_E_ARGUMENT_NULL, "pValue");
	free(pValue->host);
	pValue->host = NULL;
	return N_OK;
}
