/*
 * Plain stand-in for the SDK's media native library (NMedia). Not the SDK's code. The Java layer
 * only loads it (before NMediaProc) and calls none of its functions; the media objects it would
 * hold (images, sound buffers) live in the core stand-in (ncore.c).
 */
#include "ncore.h"
