package com.selvimex.domain.common;

public class MizeSceEntityIntl extends MizeSceEntity {


}
