package com.zenvirix.edlicense.obj;

public class R {
}
