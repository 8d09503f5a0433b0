/*
 * Logs the key and deserialized KafkaEvpsSignalDto of each record from the evps-signal container
 * in KafkaConsumerServiceOld. SLF4J renders the value through its toString, and a null value as
 * "null".
 */
package com.lantetro.consumer.service;

import com.lantetro.common.kafka.dto.KafkaEvpsSignalDto;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.listener.MessageListener;

public class KafkaEvpsSignalConsumerWorker implements MessageListener<String, KafkaEvpsSignalDto> {

	private static final Logger log = LoggerFactory.getLogger(KafkaEvpsSignalConsumerWorker.class);

	@Override
	public void onMessage(ConsumerRecord<String, KafkaEvpsSignalDto> consumerRecord) {
		log.info("EvpsSignal: Key: {}, Data: {}", consumerRecord.key(), consumerRecord.value());
	}

}
