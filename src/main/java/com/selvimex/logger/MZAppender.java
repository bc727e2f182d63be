/*
 * Buffers log events in memory and uploads them in batches to a server. start() binds the encoder
 * to an in-memory byte buffer, and each append() encodes one event into that buffer. Once `limit`
 * events have gathered, the buffer goes to MZService.doUploadLog and is then cleared for the next
 * batch. The default limit of 1 uploads every event on its own.
 */
package com.selvimex.logger;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MZAppender extends AppenderBase<ILoggingEvent> {

	private static Logger logger = LoggerFactory.getLogger(MZAppender.class);
	
	static int DEFAULT_LIMIT = 1;
	PatternLayoutEncoder encoder;
	/**
	 * Always a ByteArrayOutputStream, created in the constructor, because append() and MZService
	 * cast it to that type.
	 */
	OutputStream buffer;
	int counter = 0;
	int limit = DEFAULT_LIMIT;
	
	public MZAppender() {
		buffer = new ByteArrayOutputStream();
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/*
	 * Get the limit which represents the number of events that
	 * will get logged before uploading them to the server
	 */
	public int getLimit() {
		return limit;
	}
	
	@Override
    public void start() {
        if (this.encoder == null) {
            addError("No encoder set for the appender named [" + name + "].");
        }
        else{
	        try{
	        	
	        	// Binds the encoder's output to the buffer, so later doEncode calls write into
	        	// memory rather than a file or the console.
	        	encoder.init(buffer);
	        }catch(IOException e){
	        	logger.debug("Error Starting MZAppender");
	        	logger.error(e.getMessage());
	        }
	        super.start();
        }
    }
	

	@Override
	public void append(ILoggingEvent event) {
		try{
			this.encoder.doEncode(event);
		}catch(IOException e){
			logger.debug("Error logging Event in MZAppender.");
			logger.error(e.getMessage());
		}
		counter++;
		// With limit 3, events 1 and 2 only accumulate and event 3 triggers the upload. A limit of
		// 0 or below uploads on every event, because counter is at least 1 after the increment.
		if(counter >= limit){
			MZService.doUploadLog(buffer);
			//reset the buffer
			((ByteArrayOutputStream)buffer).reset();
			counter = 0;
		}
		
	}

	public PatternLayoutEncoder getEncoder() {
		return encoder;
	}
	
	public void setEncoder(PatternLayoutEncoder encoder){
		this.encoder = encoder;
	}

	
}
