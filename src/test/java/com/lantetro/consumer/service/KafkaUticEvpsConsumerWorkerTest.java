/*
 * Checks that the worker rethrows a JSON parse failure under a known key, wrapping
 * JsonProcessingException as the cause.
 */
package com.lantetro.consumer.service;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;

class KafkaUticEvpsConsumerWorkerTest {

	@Test
	void malformedJsonUnderAKnownKeyIsThrown() {
		// Truncated JSON under the evps-node key.
		ConsumerRecord<String, String> record = new ConsumerRecord<>("utic-evps", 0, 0, "evps-node", "{\"serviceId\":");
		assertThatThrownBy(() -> new KafkaUticEvpsConsumerWorker().onMessage(record))
				.hasCauseInstanceOf(JsonProcessingException.class);
	}
}
